/*
 * Loads images from the device's external media store, newest first, and groups them into folders
 * for a listener. The constructor starts loader 0 through the activity's support LoaderManager.
 * The CursorLoader built in onCreateLoader queries PROJECTION, and onCursorLoaded turns each
 * delivered cursor into a new folder list with an all-images folder in front. The same folders
 * list object is cleared and refilled on every load and handed to the listener each time. destroy
 * stops loader 0.
 */
package com.hk01.widget.ddimagepicker.selection;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.hk01.widget.ddimagepicker.R;
import com.hk01.widget.ddimagepicker.bean.Image;
import com.hk01.widget.ddimagepicker.bean.ImageFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader implements LoaderManager.LoaderCallbacks {
    /**
     * Columns are read by index below, so their order matters: 0 name, 1 path, 2 size, 3 and 4
     * width and height, 5 MIME type, and 6 date added, which is also the sort key.
     */
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    private LoaderManager loaderManager;
    private FragmentActivity activity;
    private List<ImageFolder> folders;
    private FolderListener listener;

    public ImageLoader(FragmentActivity activity, FolderListener callback) {
        this.activity = activity;
        this.listener = callback;
        folders = new ArrayList<>();

        loaderManager = activity.getSupportLoaderManager();
        // The fields are assigned first because the loader callbacks read activity, folders and
        // listener.
        loaderManager.initLoader(0, null, this);
    }

    @Override
    @NonNull
    public Loader onCreateLoader(int id, @Nullable Bundle args) {
        // With no selection clause every row of the external images table is returned, sorted by
        // date added with the newest first.
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, PROJECTION[6] + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // Because the Loader types are raw, the data arrives as Object and is cast back to the
        // Cursor this loader produces.
        onCursorLoaded(loader, (Cursor) data);
    }

    public void onCursorLoaded(@NonNull Loader loader, Cursor cursor) {
        // Clearing here keeps a reload from adding to the previous folders.
        folders.clear();
        ArrayList<Image> allImages = new ArrayList<>();
        if (cursor != null) {
            // A cursor delivered again (e.g. after a rotation) is already past its last row.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                Image image = new Image();
                image.name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                // Rows with no name, no path, or a file that is missing or empty are skipped and
                // appear in no folder.
                if (TextUtils.isEmpty(image.name)) {
                    continue;
                }
                image.path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                if (TextUtils.isEmpty(image.path)) {
                    continue;
                }
                File imageFile = new File(image.path);
                if (!imageFile.exists() || imageFile.length() <= 0) {
                    continue;
                }
                File folderFile = imageFile.getParentFile();

                image.size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                image.width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                image.height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                image.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                image.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[6]));
                image.folderName = folderFile.getName() != null ? folderFile.getName() : "";

                allImages.add(image);

                ImageFolder dir = new ImageFolder();
                dir.name = folderFile.getName();
                dir.path = folderFile.getAbsolutePath();

                // Grouping relies on ImageFolder's equality. The first image met in a folder
                // becomes its cover, and given the sort that is its newest. For rows a in Camera,
                // b in Pictures and c in Camera, this yields Camera [a, c] with cover a, then
                // Pictures [b] with cover b.
                if (!this.folders.contains(dir)) {
                    List<Image> imageList = new ArrayList<>();
                    imageList.add(image);
                    dir.cover = image;
                    dir.images = imageList;
                    this.folders.add(dir);
                } else {
                    this.folders.get(this.folders.indexOf(dir)).images.add(image);
                }
            }

            // a folder holding every image goes first
            if (cursor.getCount() > 0 && allImages.size() > 0) {
                // Continuing the example, the list becomes All [a, b, c] with cover a, then
                // Camera, then Pictures; this folder's path is a fixed "/".
                ImageFolder allImagesFolder = new ImageFolder();
                allImagesFolder.name = activity.getResources().getString(R.string.ddimagepicker_common_images);
                allImagesFolder.path = "/";
                allImagesFolder.cover = allImages.get(0);
                allImagesFolder.images = allImages;
                this.folders.add(0, allImagesFolder);
            }
        }

        // A null cursor still reports, with an empty list.
        if (this.listener != null) {
            listener.onFoldersLoaded(this.folders);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    public void destroy() {
        if (loaderManager != null) {
            // Id 0 matches the one passed to initLoader.
            loaderManager.destroyLoader(0);
        }
    }

    public interface FolderListener {
        void onFoldersLoaded(List<ImageFolder> folders);
    }
}
