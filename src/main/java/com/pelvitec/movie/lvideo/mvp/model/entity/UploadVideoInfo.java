/*
 * Mutable record that VideoPicManager fills for each sampled frame and returns in lists; it does
 * no checks of its own.
 */
package com.pelvitec.movie.lvideo.mvp.model.entity;

import android.graphics.Bitmap;

/**
 * One sampled frame of a video: the picture, its time in ms, the video's size and whether it is
 * the selected one.
 */
public class UploadVideoInfo {

    private Bitmap bitmap;
    /**
     * This is a position from the start of the video, not a length: in the tests the eighth frame
     * of a one-hour film sits at 3599997 ms.
     */
    private int duration;
    /**
     * Width and height describe the whole video and are repeated on every frame; they are not the
     * bitmap's own size.
     */
    private int width;
    private int height;
    /**
     * VideoPicManager keeps at most one frame selected in a list.
     */
    private boolean select;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
