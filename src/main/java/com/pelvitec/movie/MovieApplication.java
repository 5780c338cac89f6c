/*
 * Registers the application with Utils at startup, so PathUtils can resolve the cache folder.
 */
package com.pelvitec.movie;

import android.app.Application;

import com.common.use.util.Utils;

public class MovieApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
