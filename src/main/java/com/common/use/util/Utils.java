/*
 * Keeps the application context from init for static access; getApp returns null until init has
 * run.
 */
package com.common.use.util;

import android.content.Context;

public final class Utils {

    private static Context app;

    private Utils() {
    }

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    public static Context getApp() {
        return app;
    }
}
