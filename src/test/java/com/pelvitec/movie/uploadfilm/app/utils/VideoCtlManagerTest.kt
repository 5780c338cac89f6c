/*
 * Drives VideoCtlManager under Robolectric with a signed-in session. initVideo copies a video into
 * upload_folder under the cache folder and saves its first frame as a .jpg cover. changeCoverVideo
 * replaces that cover, and clearCache empties the folder. Each video file holds only a short text,
 * which the retriever shadow uses as its key, so every copy of a clip decodes to the same 2x2
 * frame.
 */
package com.pelvitec.movie.uploadfilm.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.common.use.util.PathUtils
import com.pelvitec.movie.MovieApplication
import com.pelvitec.movie.commonservice.cache.session.SessionManager
import com.pelvitec.movie.commonservice.cache.session.SessionUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoCtlManagerTest.ContentKeyedRetriever::class])
class VideoCtlManagerTest {

    /** Keys frames by the file's content, so the cached copy decodes like its source. */
    @Implements(MediaMetadataRetriever::class)
    class ContentKeyedRetriever : ShadowMediaMetadataRetriever() {
        /**
         * Because the file's text is the key, the copy in upload_folder still finds the frames
         * registered under "clip", even though it sits at a new path.
         */
        @Implementation
        override fun setDataSource(path: String) = setDataSource(DataSource.toDataSource(File(path).readText()))
    }

    private val app = RuntimeEnvironment.getApplication()
    private val uploadFolder = File(app.cacheDir, "upload_folder")

    @Before
    fun signIn() {
        SessionManager.getDefault().sessionUser = SessionUser(42L) // as the sign-in would
        // Registers one 2x2 frame at 100000 µs; a cover width of 2 shows the cover came from this
        // frame.
        ShadowMediaMetadataRetriever.addFrame("clip", 100000L, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
    }

    private fun video(name: String, content: String = "clip") =
        File(app.filesDir, name).apply { writeText(content) }.path

    /**
     * The !! fails the test if upload_folder does not exist.
     */
    private fun uploaded(suffix: String) = uploadFolder.listFiles { _, name -> name.endsWith(suffix) }!!

    private fun coverWidth(): Int {
        val cover = File(VideoCtlManager.getCoverVideoPath())
        assertEquals(uploadFolder, cover.parentFile)
        assertTrue(cover.name.endsWith(".jpg"))
        return BitmapFactory.decodeFile(cover.path).width
    }

    @Test
    fun appHandsItsCacheFolderToPathUtils() {
        // Robolectric creates the application class named in the manifest, so
        // MovieApplication.onCreate has already called Utils.init.
        assertTrue(app is MovieApplication)
        assertEquals(app.cacheDir.path, PathUtils.getInternalAppCachePath())
    }

    @Test
    fun initVideoCopiesTheVideoAndSavesItsFirstFrame() {
        VideoCtlManager.initVideo(video("a.mp4"))
        val firstCopy = uploaded(".mp4").single()

        VideoCtlManager.initVideo(video("b.mp4"))

        // A second initVideo removes the earlier copy, so only one .mp4 is kept at a time.
        assertFalse(firstCopy.exists())
        assertEquals("clip", uploaded(".mp4").single().readText())
        assertEquals(2, coverWidth())
    }

    @Test
    fun noReadableFrameLeavesTheCoverPathEmpty() {
        VideoCtlManager.initVideo(video("broken.mp4", "no frames"))
        // Text other than "clip" has no registered frames, so no cover is written and
        // getCoverVideoPath returns an empty string.
        assertEquals("", VideoCtlManager.getCoverVideoPath())
    }

    @Test
    fun changeCoverVideoSavesTheNewCover() {
        VideoCtlManager.initVideo(video("a.mp4"))
        VideoCtlManager.changeCoverVideo(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888))
        assertEquals(4, coverWidth())
    }

    @Test
    fun clearCacheEmptiesTheUploadFolder() {
        VideoCtlManager.initVideo(video("a.mp4"))
        VideoCtlManager.clearCache()
        // The folder itself remains; only its entries are removed.
        assertTrue(uploadFolder.isDirectory)
        assertEquals(0, uploadFolder.list()!!.size)
    }
}
