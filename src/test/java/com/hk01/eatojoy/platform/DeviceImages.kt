/*
 * Serves the picker's image queries from an in-memory list. install clears the list and registers
 * the provider under the media authority. addPhoto writes a real 400x300 JPEG under DCIM/Camera
 * and inserts its columns through the content resolver, which reaches insert here. query returns
 * every stored row, newest first, in the requested columns. The list lives in the companion, so
 * every instance shares it and it outlasts a test until install clears it.
 */
package com.hk01.eatojoy.platform

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's media store ("media" authority) for the picker: photos inserted through the content
 * resolver are listed newest first, as MediaStore.Images does.
 */
class DeviceImages : ContentProvider() {

    companion object {
        /**
         * Rows stay in insertion order; sorting happens only at query time.
         */
        private val rows = ArrayList<ContentValues>()

        /** Installs the media store with no photos. */
        fun install() {
            // Clearing before registering keeps photos from an earlier test out of the grid.
            rows.clear()
            Robolectric.setupContentProvider(DeviceImages::class.java, "media")
        }

        /** Saves a photo file in DCIM/Camera and adds it to the media store, as the camera app does. */
        fun addPhoto(dir: File, name: String, color: Int, addedAt: Long) {
            // mkdirs creates DCIM/Camera on first use, and a photo with an existing name
            // overwrites that file.
            val file = File(File(dir, "DCIM/Camera").apply { mkdirs() }, name)
            val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
            Canvas(bitmap).drawColor(color)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name)
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
            // SIZE is read after the JPEG is written, so it is the real file length.
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length())
            values.put(MediaStore.Images.ImageColumns.WIDTH, 400)
            values.put(MediaStore.Images.ImageColumns.HEIGHT, 300)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, addedAt)
            // The insert reaches this provider, since install registered it for the media
            // authority.
            org.robolectric.RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // Without a projection, only the display name and file path are returned.
        val columns = projection ?: arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA)
        val cursor = MatrixCursor(columns)
        // Photos added at 1000, 2000 and 3000 come back as 3000, 2000, 1000; selection, args and
        // sortOrder are not used.
        for (row in rows.sortedByDescending { it.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED) }) {
            // A column the row lacks becomes null in the cursor.
            cursor.addRow(columns.map { row.get(it) }.toTypedArray())
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // The values are copied, so later changes by the caller leave the stored row as it was.
        rows.add(ContentValues(values))
        // The returned uri ends with the new row count, so the third photo gets a uri ending in 3.
        return Uri.withAppendedPath(uri, rows.size.toString())
    }

    override fun getType(uri: Uri): String? = "image/jpeg"

    /**
     * Updates and deletes change nothing and report zero rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = 0
}
