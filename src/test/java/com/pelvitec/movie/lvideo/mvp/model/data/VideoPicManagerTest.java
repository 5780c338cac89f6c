/*
 * Checks VideoPicManager against a one-hour 1920x1080 film served by Robolectric's retriever
 * shadow. The tests cover eight frames sampled from 100 ms to just before the end, selection by
 * index, read-back of the last sampled list, and release of the retriever. Each registered frame
 * is a bitmap whose width is its index plus one, so the width of a returned bitmap shows which
 * frame came back. Tests that read back by position first call getVideoDataInfo, because the
 * manager answers from the last list it sampled.
 */
package com.pelvitec.movie.lvideo.mvp.model.data;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pelvitec.movie.lvideo.mvp.model.entity.UploadVideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPicManagerTest {

    /**
     * FILM lasts 3600000 ms. STEP comes from integer division, which drops the remainder of
     * 3599900 / 7, so the eighth frame lands at 100 + 7 * 514271 = 3599997 ms, which is 3 ms
     * before the end.
     */
    private static final String FILM = "/sdcard/one_hour.mp4";
    // (3600000 - 100) / 7
    private static final int STEP = 514271;

    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Counts calls to release; the duration test expects exactly one.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    private final VideoPicManager manager = VideoPicManager.getInstance();

    @Before
    public void registerOneHourFilm() {
        ShadowMediaMetadataRetriever.addMetadata(FILM, METADATA_KEY_DURATION, "3600000");
        ShadowMediaMetadataRetriever.addMetadata(FILM, METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(FILM, METADATA_KEY_VIDEO_HEIGHT, "1080");
        for (int i = 0; i < 8; i++) {
            // Frame times are registered in microseconds. The 100L keeps the product a long,
            // because 3599997 * 1000 is beyond the int range.
            ShadowMediaMetadataRetriever.addFrame(FILM, (100L + i * STEP) * 1000,
                    Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888));
        }
    }

    @Test
    public void samplesEightFramesOfAnHourLongFilm() {
        // The second argument is the index of the frame that should come back selected.
        List<UploadVideoInfo> infos = manager.getVideoDataInfo(FILM, 2);

        assertEquals(8, infos.size());
        for (int i = 0; i < 8; i++) {
            UploadVideoInfo info = infos.get(i);
            assertEquals(100 + i * STEP, info.getDuration());
            assertEquals(i + 1, info.getBitmap().getWidth());
            assertEquals(1920, info.getWidth());
            assertEquals(1080, info.getHeight());
            assertEquals(i == 2, info.isSelect());
        }
    }

    @Test
    public void missingDurationGivesAnEmptyList() {
        // No duration is registered for this path, so the call must return an empty list rather
        // than throw.
        assertTrue(manager.getVideoDataInfo("/sdcard/no_metadata.mp4", 0).isEmpty());
    }

    @Test
    public void firstFrameOrNullWhenUnreadable() {
        assertEquals(1, manager.getFirstBitmap(FILM).getWidth());

        String broken = "/sdcard/broken.mp4";
        // The registered exception makes setDataSource fail for this path, and getFirstBitmap must
        // absorb it and return null.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken),
                new IllegalArgumentException("unreadable"));
        assertNull(manager.getFirstBitmap(broken));
    }

    @Test
    public void readsBackTheLastSampledListByPosition() {
        List<UploadVideoInfo> infos = manager.getVideoDataInfo(FILM, 0);

        // assertSame shows that the manager hands back the very objects of its last sampled list,
        // not copies.
        assertSame(infos.get(7), manager.getUploadVideoInfo(7));
        assertSame(infos.get(7).getBitmap(), manager.getBitmap(7));
        // One past the last index returns null instead of throwing.
        assertNull(manager.getUploadVideoInfo(8));
        assertNull(manager.getBitmap(8));
    }

    /**
     * Only this test uses CountingRetriever, so release calls are counted here alone.
     */
    @Test
    @Config(shadows = CountingRetriever.class)
    public void totalDurationInMilliseconds() {
        assertEquals(3600000L, manager.getTotalDuration(FILM));
        assertEquals(1, CountingRetriever.released);
    }

    @Test
    public void selectionMovesAndClears() {
        List<UploadVideoInfo> infos = manager.getVideoDataInfo(FILM, 0);

        manager.setSelectData(infos, 5);
        for (int i = 0; i < infos.size(); i++) {
            assertEquals(i == 5, infos.get(i).isSelect());
        }
        manager.clearSelect(infos);
        assertFalse(infos.get(5).isSelect());
    }

    @Test
    public void cleanEmptiesTheSampledList() {
        manager.getVideoDataInfo(FILM, 0);
        manager.clean();
        assertNull(manager.getUploadVideoInfo(0));
    }
}
