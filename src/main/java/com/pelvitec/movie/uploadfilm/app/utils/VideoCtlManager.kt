/*
 * Keeps one video chosen for upload as a private copy in the app's internal cache folder, along
 * with a JPEG cover image for it. initVideo empties that folder, copies the source file in under
 * an MD5-derived name, and then saves a frame from about 0.1 s into the video as the cover. Both
 * paths are shared singleton state, so each new initVideo discards the previous files.
 */
package com.pelvitec.movie.uploadfilm.app.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.common.use.util.EncryptUtils
import com.common.use.util.FileUtils
import com.common.use.util.ImageUtils
import com.common.use.util.PathUtils
import com.pelvitec.movie.commonservice.cache.session.SessionManager
import java.io.File

object VideoCtlManager {

    //cache_folder + md5(userId+currentTime+videoPath)
    // 原片
    private var videoPath = ""

    //第一帧截图
    private var coverVideoPath = ""

    /**
     * An empty string means no cover could be extracted or saved.
     */
    fun getCoverVideoPath() = coverVideoPath

    fun initVideo(videoPath: String) {
        clearCache()
        copyVideo2Cache(videoPath)
        generateFirstFrameCoverVideo()
    }

    private fun copyVideo2Cache(videoPath: String) {
        val folder = File(getUploadPath())
        if (!FileUtils.isFileExists(folder)) {
            FileUtils.createOrExistsDir(folder)
        }

        // getVideoName still hashes the previous videoPath here (old copy, or empty at first),
        // because the field is reassigned only after the copy.
        val desFilePath = getUploadPath() + getVideoName()
        FileUtils.copyFile(videoPath, desFilePath)
        this.videoPath = desFilePath
    }

    private fun generateFirstFrameCoverVideo() {
        val firstFrameCoverFile = getUploadPath() + getCoverVideoName()
        // Reads the cached copy, so copyVideo2Cache must run first.
        val bitmap = getFirstBitmap(videoPath)
        val generateSuccess =
            null != bitmap && ImageUtils.save(bitmap, firstFrameCoverFile, Bitmap.CompressFormat.JPEG)
        coverVideoPath = if (generateSuccess) {
            firstFrameCoverFile
        } else {
            ""
        }
    }

    fun changeCoverVideo(coverBitmap: Bitmap) {
        // The timestamp gives each call a fresh name, so earlier covers stay on disk until
        // clearCache.
        coverVideoPath = getUploadPath() + getCoverVideoName()
        ImageUtils.save(coverBitmap, coverVideoPath, Bitmap.CompressFormat.JPEG)
    }

    private fun getUploadPath(): String {
        return PathUtils.getInternalAppCachePath() + File.separator + "upload_folder" + File.separator
    }

    private fun getCoverVideoName(): String {
        return EncryptUtils.encryptMD5ToString(
            SessionManager.getDefault().sessionUser!!.userId.toString() + System.currentTimeMillis() + videoPath
        ) + ".jpg"
    }

    private fun getVideoName(): String {
        return EncryptUtils.encryptMD5ToString(
            SessionManager.getDefault().sessionUser!!.userId.toString() + System.currentTimeMillis() + videoPath
        ) + ".mp4"
    }

    /**
     * 获取第一帧图片，localPath视频本地路径
     */
    private fun getFirstBitmap(localPath: String): Bitmap? {
        val media = MediaMetadataRetriever()
        var frameAtTime: Bitmap? = null
        try {
            media.setDataSource(localPath)
            // The time is in microseconds (100000 = 0.1 s), and OPTION_CLOSEST_SYNC returns the
            // nearest sync frame, not the exact instant.
            frameAtTime = media.getFrameAtTime(100000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                media.release()
            } catch (e: Exception) {
                //ignore
            }
        }
        return frameAtTime
    }

    fun clearCache() {
        // Removes only the folder's contents; the folder itself is kept for reuse.
        FileUtils.deleteAllInDir(File(getUploadPath()))
    }
}
