/*
 * Runs the image picker library against DeviceImages inside the after-sale form. Before each test,
 * storage and camera permissions are granted and three photos are added with rising DATE_ADDED
 * values. The test first picks two photos in multi-select mode and checks that they return to
 * ImageSelectView with a '+' cell after them. It then picks one photo in single mode and crops it,
 * and the cropped 800x800 copy becomes the whole selection. Each picker screen is opened from the
 * intent its predecessor started, and its result is handed back one screen at a time.
 */
package com.hk01.eatojoy.platform

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.order.activity.AfterSaleActivity
import com.hk01.eatojoy.ui.setting.fragment.SelectPhotoDialogFragment
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.widget.ddimagepicker.activity.ImageCropActivity
import com.hk01.widget.ddimagepicker.activity.ImageGridActivity
import com.hk01.widget.ddimagepicker.activity.TransitionActivity
import com.hk01.widget.ddimagepicker.selection.ImagePicker
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Photos from the device's gallery, picked in the grid and one of them cropped, come back to the after-sale form. */
class ImagePickerJobTest : JobTest() {

    @Before
    fun deviceWithThreePhotos() {
        // The storage and camera permissions are granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        DeviceImages.install()
        DeviceImages.addPhoto(app.filesDir, "IMG_1.jpg", Color.RED, 1000)
        DeviceImages.addPhoto(app.filesDir, "IMG_2.jpg", Color.GREEN, 2000)
        // These DATE_ADDED values make IMG_3 the newest, so the grid lists IMG_3, IMG_2, IMG_1
        // after the camera cell.
        DeviceImages.addPhoto(app.filesDir, "IMG_3.jpg", Color.BLUE, 3000)
    }

    @Test
    fun twoPhotosPickedAndOneCroppedComeBackToTheAfterSaleForm() {
        logIn()
        AfterSaleActivity.launch(app, "102", "EJ202612120002", "98")
        val afterSale = launch(AfterSaleActivity::class.java, nextStarted()!!)
        val photos = afterSale.findViewById<ImageSelectView>(R.id.isv_container)
        val chosen = photos.findViewById<RecyclerView>(R.id.rv_selected)
        val picker = Picker { nextStarted() }

        // "+" → album → the grid: the camera cell, then the device's photos, newest first.
        Picker.cell(chosen, 0).findViewById<android.view.View>(R.id.iv_img).performClick()
        pass(50)
        afterSale.supportFragmentManager.fragments.filterIsInstance<SelectPhotoDialogFragment>().first()
                .view!!.findViewById<android.view.View>(R.id.text_album_photo).performClick()
        // Choosing the album starts TransitionActivity, which starts the grid, so the two are
        // opened in that order.
        val transition = picker.open(TransitionActivity::class.java)
        val grid = picker.open(ImageGridActivity::class.java)
        val cells = grid.activity.findViewById<RecyclerView>(R.id.ip_grid_rv)
        // Four cells: the camera cell plus the three device photos.
        waitUntil("the device's photos in the grid") { cells.adapter!!.itemCount == 4 }
        screenshot(grid.activity, "picker-grid")
        // Cells 1 and 3 are IMG_3 and IMG_1, the newest and oldest photos, and the selection keeps
        // that order.
        Picker.cell(cells, 1).findViewById<android.view.View>(R.id.select_fl).performClick()
        Picker.cell(cells, 3).findViewById<android.view.View>(R.id.select_fl).performClick()
        // The done button's label counts the two selected photos.
        assertEquals("完成(2)", grid.activity.findViewById<Button>(R.id.ok_btn).text.toString())
        grid.activity.findViewById<Button>(R.id.ok_btn).performClick()
        // Results travel back one screen at a time: from the grid to the transition screen, then
        // from there to the form.
        picker.returnTo(transition.activity, grid)
        picker.returnTo(afterSale, transition)
        assertEquals(listOf("IMG_3.jpg", "IMG_1.jpg"), photos.getSelectImages().map { it.name })
        assertEquals(3, chosen.adapter!!.itemCount) // and "+" for a third

        // A single pick goes through the crop screen; its square copy replaces the list.
        ImagePicker.getInstance().singleMode().start(afterSale)
        val transition2 = picker.open(TransitionActivity::class.java)
        val grid2 = picker.open(ImageGridActivity::class.java)
        val cells2 = grid2.activity.findViewById<RecyclerView>(R.id.ip_grid_rv)
        waitUntil("the device's photos in the grid") { cells2.adapter!!.itemCount == 4 }
        // Cell 2 is IMG_2; in single mode, tapping the cell itself leads on to the crop screen.
        Picker.cell(cells2, 2).performClick()
        val crop = picker.open(ImageCropActivity::class.java)
        crop.activity.findViewById<Button>(R.id.ok_btn).performClick()
        // The crop screen finishing shows its cropped copy is ready to be handed back.
        waitUntil("the cropped copy") { crop.activity.isFinishing }
        // Three screens unwind this time: crop to grid, grid to transition, transition to form.
        picker.returnTo(grid2.activity, crop)
        picker.returnTo(transition2.activity, grid2)
        picker.returnTo(afterSale, transition2)
        // single() also proves the two earlier photos were replaced rather than added to.
        val cropped = photos.getSelectImages().single()
        assertEquals("IMG_2.jpg", cropped.name)
        // inJustDecodeBounds reads only the saved file's width and height, without decoding its
        // pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(cropped.path, size)
        // The 400x300 source comes back as an 800x800 square, so the crop writes its own output
        // size.
        assertEquals(800, size.outWidth)
        assertEquals(800, size.outHeight)
        screenshot(afterSale, "picker-after-sale")
    }
}
