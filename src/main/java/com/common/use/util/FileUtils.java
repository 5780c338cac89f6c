/*
 * File-system helpers that report failure by returning false instead of throwing; a null file
 * counts as missing.
 */
package com.common.use.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(File file) {
        // If a plain file already has that name, the result is false and the file is left alone;
        // otherwise mkdirs also creates any missing parent folders.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean copyFile(String srcFilePath, String destFilePath) {
        try {
            Files.copy(new File(srcFilePath).toPath(), new File(destFilePath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static boolean deleteAllInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a directory that still
                // has entries.
                deleted &= deleteAllInDir(file);
            }
            // The &= keeps the loop going after a failure, so every entry is tried, and a single
            // failure makes the result false.
            deleted &= file.delete();
        }
        return deleted;
    }
}
