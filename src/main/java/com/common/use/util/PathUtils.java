/*
 * Gives the absolute path of the app's internal cache folder, using the context that Utils.init
 * stored.
 */
package com.common.use.util;

public final class PathUtils {

    private PathUtils() {
    }

    public static String getInternalAppCachePath() {
        return Utils.getApp().getCacheDir().getAbsolutePath();
    }
}
