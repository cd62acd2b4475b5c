/*
 * Resolves app-specific directories, preferring external storage when it is mounted and falling
 * back to internal storage otherwise, or when the external call yields null. Both methods return
 * the path as a string.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    /**
     * The app's external files sub-directory of that name (internal files dir when no external
     * storage is mounted), created if missing.
     */
    public static String getDirPath(Context context, String name) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can still return null while storage is mounted; the next check
            // then falls back to internal storage.
            dir = context.getExternalFilesDir(name);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The app's cache directory, on external storage when it is mounted.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
