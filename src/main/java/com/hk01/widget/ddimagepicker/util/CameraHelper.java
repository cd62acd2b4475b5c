/*
 * The camera capture flow. openCamera starts the camera with the file from getTempPhoto as output,
 * and the caller waits for REQUEST_CODE_CAMERA in onActivityResult. savePhoto then copies the temp
 * file to a time-named path from createImagePath, and notifyGallery has the media scanner index
 * the copy.
 */
package com.hk01.widget.ddimagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.hk01.widget.ddimagepicker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera takes its photo into one temporary file in the app's cache. savePhoto copies it
 * into the public pictures folder. The camera is always started with request code 3.
 */
public class CameraHelper {

    public static final int REQUEST_CODE_CAMERA = 3;
    private static final String TEMP_PHOTO_NAME = "ddimagepicker_camera_temp.jpg";

    /**
     * Starts the system camera writing into the temporary photo file (any older one is removed).
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No activity handles image capture, so a toast is shown and nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, activity.getString(R.string.ddimagepicker_toast_cannot_open), Toast.LENGTH_SHORT).show();
            return;
        }
        File photo = getTempPhoto(activity);
        // Removing the old file means any file found after the camera returns was written by this
        // capture.
        if (photo.exists()) {
            photo.delete();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /** The temporary file the camera writes to. */
    public static File getTempPhoto(Context context) {
        // The external cache can be null when shared storage is unavailable, and the internal
        // cache is the fallback. The name is fixed, so there is only ever one temp photo.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, TEMP_PHOTO_NAME);
    }

    public static String getPhotoPath(Context context) {
        return getTempPhoto(context).getAbsolutePath();
    }

    /**
     * A new, unused file path in the public pictures folder (named by the current time).
     */
    public static String createImagePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "eatojoy");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Locale.US keeps the digits ASCII whatever the device locale; the name is IMG_ followed
        // by the date, the time and the milliseconds.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Copies the photo to a new file in the public pictures folder; returns its path, or "" when
     * the copy failed.
     */
    public static String savePhoto(File photo) {
        // A null or missing file yields "" rather than an exception.
        if (photo == null || !photo.exists()) {
            return "";
        }
        File dest = new File(createImagePath());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(photo);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // The path is returned only after the whole file has been copied and flushed.
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The streams are closed on success and failure alike, and errors while closing are
            // ignored.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Asks the media scanner to add the file to the gallery. */
    public static void notifyGallery(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
