/*
 * File system helpers that walk a directory tree recursively: one empties a directory, one sums
 * the sizes of its files and one turns a byte count into readable text.
 */
package com.hk01.eatojoy.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Deletes the file, or the directory's contents (the directory itself is kept).
     */
    public static void deleteFile(String path) {
        if (path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be listed, and the directory is
            // then left as it is.
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        // The child directory is emptied first because File.delete fails on a
                        // non-empty directory; delete results are ignored, so entries that cannot
                        // be deleted remain without any report.
                        deleteFile(child.getPath());
                    }
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * Total size in bytes of every file under the folder (0 when it does not exist).
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Nested directories recurse, and a directory that cannot be listed adds 0.
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * Formats a byte count as B, KB, MB or GB with two decimals.
     */
    public static String formatFileSize(long size) {
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the count is printed without decimals, e.g. 1023 gives "1023B", while 1536
        // gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
