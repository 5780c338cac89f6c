/*
 * Extracts preview frames and metadata from a local video with MediaMetadataRetriever, and keeps
 * the last sampled list in one shared instance. getVideoDataInfo must run first: it replaces the
 * cached list that getBitmap and getUploadVideoInfo read by index, and clean empties it. The
 * selection helpers work on any list passed in and leave one entry selected.
 */
package com.pelvitec.movie.lvideo.mvp.model.data;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.common.use.util.ArrayUtils;
import com.pelvitec.movie.lvideo.mvp.model.entity.UploadVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoPicManager {

    private static VideoPicManager videoPicManager;
    /**
     * Holds the result of the latest getVideoDataInfo call and is null until the first call.
     */
    private List<UploadVideoInfo> uploadVideoInfos;

    private static final int MAX_PIC = 8;

    public static VideoPicManager getInstance() {
        if(videoPicManager == null) {
            videoPicManager = new VideoPicManager ( );
        }
        return videoPicManager;
    }

    /**
     * Samples evenly spaced frames, usually seven or eight. Each frame carries its timestamp in
     * milliseconds and the video size, and the frame whose index in the returned list equals
     * selectedIndex is marked as selected.
     */
    public List<UploadVideoInfo> getVideoDataInfo(String videoPath,int selectedIndex) {
        uploadVideoInfos = new ArrayList<>();
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(videoPath);
        //取得视频的长度(单位为毫秒)
        String duration = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String widthString = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightString = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int totalMillisecond = getVideoIntData(duration);
        int videoWidth = getVideoIntData(widthString);
        int videoHeight = getVideoIntData(heightString);
        //从第100毫秒开始, 按固定间隔取画面
        int i = 0;
        int time = 100;
        // Spreads the samples from 100 ms to the end. For 7100 ms the step is 7000 / 7 = 1000,
        // giving frames at 100, 1100 … 6100 ms, seven in all. A remainder, as with 7101 ms, adds
        // an eighth frame at 7100.
        int step = (totalMillisecond - time) / (MAX_PIC - 1);
        // For videos of 106 ms or less the division gives zero or less, so a step of 1 keeps the
        // loop moving. At 100 ms or less the loop does not run and the list stays empty.
        if(step <= 0) {
            step = 1;
        }
        while(time < totalMillisecond) {
            UploadVideoInfo videoInfo = new UploadVideoInfo();
            // getFrameAtTime takes microseconds, hence the factor of 1000, in long so films past 35 minutes
            // do not overflow.
            Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // Frames that fail to decode are skipped and do not advance i, so selectedIndex counts
            // only the frames that were kept.
            if(bitmap != null) {
                videoInfo.setBitmap(bitmap);
                videoInfo.setDuration(time);
                videoInfo.setHeight(videoHeight);
                videoInfo.setWidth(videoWidth);
                uploadVideoInfos.add(videoInfo);
                videoInfo.setSelect(selectedIndex == i);
                i++;
            }
            time = time + step;
        }

        try{
            mMediaMetadataRetriever.release();
        }catch (Exception e) {
            e.printStackTrace ();
        }
        return uploadVideoInfos;
    }

    public Bitmap getFirstBitmap(String videoPath){
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        // Any failure, including a bad path, is printed and the method returns null.
        try{
            mMediaMetadataRetriever.setDataSource(videoPath);
            //取得第100毫秒的画面
            bitmap = mMediaMetadataRetriever.getFrameAtTime(1000 * 100, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                mMediaMetadataRetriever.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public Bitmap getBitmap(int position) {
        // Returns null when no list has been built yet or when position lies past its end.
        if(uploadVideoInfos != null && uploadVideoInfos.size() >= (position + 1)) {
           return uploadVideoInfos.get(position).getBitmap ();
        }
        return null;
    }

    public UploadVideoInfo getUploadVideoInfo(int position) {
        if(uploadVideoInfos != null && uploadVideoInfos.size() >= (position + 1)) {
            return uploadVideoInfos.get(position);
        }
        return null;
    }

    public long getTotalDuration(String videoPath) {
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(videoPath);
        //取得视频的长度(单位为毫秒)
        String duration = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int totalMillisecond = getVideoIntData(duration);
        try{
            mMediaMetadataRetriever.release();
        }catch (Exception e) {
            e.printStackTrace ();
        }
        // The int is widened to long, and the result is 0 when the duration metadata is missing or
        // not numeric.
        return totalMillisecond;
    }

    /**
     * Clears every entry first so that only the one at position stays selected. The position must
     * be inside the list.
     */
    public void setSelectData(List<UploadVideoInfo> uploadVideoInfoList, int position) {
        clearSelect(uploadVideoInfoList);
        uploadVideoInfoList.get(position).setSelect(true);
    }

    public void clearSelect(List<UploadVideoInfo> uploadVideoInfoList) {
        for(int i = 0;i < uploadVideoInfoList.size();i++) {
            uploadVideoInfoList.get(i).setSelect(false);
        }
    }


    /**
     * Turns missing or non-numeric metadata into 0, so a video without a readable duration yields
     * an empty frame list.
     */
    private int getVideoIntData(String data) {
        try {
            return Integer.parseInt(data);
        }catch (Exception e) {
            return 0;
        }

    }

    /**
     * Empties the cached list in place, after which getBitmap and getUploadVideoInfo return null.
     * The list returned by getVideoDataInfo is this same object, so callers holding it see it
     * emptied too.
     */
    public void clean() {
        if(ArrayUtils.isNotEmpty(uploadVideoInfos)) {
            uploadVideoInfos.clear();
        }
    }

}
