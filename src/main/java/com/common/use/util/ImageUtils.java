/*
 * Writes a Bitmap to a file path in the given compression format and reports success as a boolean.
 */
package com.common.use.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Returns whether the bitmap was written to filePath. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        try (OutputStream out = new FileOutputStream(filePath)) {
            // Quality 100 is the highest setting for lossy formats; PNG ignores it.
            return src.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
