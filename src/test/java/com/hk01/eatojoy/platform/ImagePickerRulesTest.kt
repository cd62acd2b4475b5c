/*
 * Drives the after-sale form's photo picker under Robolectric. A helper seeds the device with
 * numbered photos and opens the form. Each test then starts ImagePicker from the form and walks
 * its TransitionActivity, followed by the grid or the preview, through Picker. Every finished
 * screen's result is handed back in reverse order: grid to transition, then transition to form.
 * The first test checks the tick limit and the add cell of a full or emptied form. The second
 * recreates the grid, the transition screen and the preview, and checks that ticks and selected
 * photos survive each recreation.
 */
package com.hk01.eatojoy.platform

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.ImageSelectedAdapter
import com.hk01.eatojoy.ui.order.activity.AfterSaleActivity
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.widget.ddimagepicker.activity.ImageGridActivity
import com.hk01.widget.ddimagepicker.activity.ImagePreviewActivity
import com.hk01.widget.ddimagepicker.activity.TransitionActivity
import com.hk01.widget.ddimagepicker.selection.ImagePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The picker's limits: no more ticks than maxCount, a full after-sale form shows no "+"; a rotation loses nothing. */
class ImagePickerRulesTest : JobTest() {

    /** The after-sale form, on a device with this many photos (IMG_1.jpg the oldest). */
    private fun afterSaleOnADeviceWith(count: Int): AfterSaleActivity {
        // Both storage permissions are granted before any photo is added or the form opens, so the
        // picker can read the seeded photos when the grid loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        DeviceImages.install()
        // Photo i gets timestamp 1000·i ms and red level 60·i, so IMG_1 is the oldest. For count 4
        // the reds are 60, 120, 180 and 240, which stays inside 0–255.
        for (i in 1..count) DeviceImages.addPhoto(app.filesDir, "IMG_$i.jpg", Color.rgb(60 * i, 40, 200), 1000L * i)
        // This call only records a start request. The intent it started is then taken from the
        // queue and run as a real activity; `!!` fails if nothing was started.
        AfterSaleActivity.launch(app, "102", "EJ202612120002", "98")
        return launch(AfterSaleActivity::class.java, nextStarted()!!)
    }

    @Test
    fun ticksStopAtTheLimitAndAFullFormHasNoAddCell() {
        val afterSale = afterSaleOnADeviceWith(4)
        val photos = afterSale.findViewById<ImageSelectView>(R.id.isv_container)
        // The lambda lets Picker pull intents from the same started-activity queue the test reads.
        val picker = Picker { nextStarted() }

        // The limit is three, with four photos on the device, so one tick too many can be tried.
        ImagePicker.getInstance().multiMode().showCamera(false).maxCount(3).start(afterSale)
        // The picker goes through TransitionActivity first, and that screen starts the grid, so
        // both are opened in this order.
        val transition = picker.open(TransitionActivity::class.java)
        val grid = picker.open(ImageGridActivity::class.java)
        val cells = grid.activity.findViewById<RecyclerView>(R.id.ip_grid_rv)
        // The grid loads asynchronously. Four photos give five items, so position 0 is not a photo
        // and the ticks use positions 1 to 4.
        waitUntil("the device's photos in the grid") { cells.adapter!!.itemCount == 5 }
        // The fourth tick is refused, which raises the limit toast checked next.
        for (position in 1..4) Picker.cell(cells, position).findViewById<View>(R.id.select_fl).performClick()
        assertEquals("最多只能選擇3張圖片", ShadowToast.getTextOfLatestToast())
        // Unticking is always allowed, and frees a place.
        Picker.cell(cells, 1).findViewById<View>(R.id.select_fl).performClick()
        // After unticking position 1, ticking position 4 succeeds, leaving positions 2, 3 and 4
        // ticked.
        Picker.cell(cells, 4).findViewById<View>(R.id.select_fl).performClick()
        // The done button shows the tick count: three here.
        assertEquals("完成(3)", grid.activity.findViewById<Button>(R.id.ok_btn).text.toString())

        // Done finishes the grid. Results then travel back grid → transition → form, and each
        // finished screen is destroyed.
        grid.activity.findViewById<Button>(R.id.ok_btn).performClick()
        picker.returnTo(transition.activity, grid)
        picker.returnTo(afterSale, transition)
        // The grid lists photos newest first (position 1 is IMG_4), so ticks at 2, 3 and 4 come
        // back as IMG_3, IMG_2, IMG_1 in tick order.
        assertEquals(listOf("IMG_3.jpg", "IMG_2.jpg", "IMG_1.jpg"), photos.getSelectImages().map { it.name })
        // A full form's list holds exactly the three photos, with no extra add cell.
        assertEquals(3, photos.findViewById<RecyclerView>(R.id.rv_selected).adapter!!.itemCount)

        // A one-photo form: deleting its photo brings the "+" back.
        val one = ImageSelectView(afterSale, Robolectric.buildAttributeSet().addAttribute(R.attr.isv_max_count, "1").build())
        // The result is fed straight into the view's onActivityResult, bypassing the picker
        // screens.
        one.onActivityResult(3, Activity.RESULT_OK, pickedPhotos(1))
        val oneList = one.findViewById<RecyclerView>(R.id.rv_selected)
        // The delete icon of the only photo is tapped.
        Picker.cell(oneList, 0).findViewById<View>(R.id.ic_del).performClick()
        // After the delete, the list's single entry carries addPhotoFlag as its path, the marker
        // of the add cell.
        assertEquals(ImageSelectView.addPhotoFlag, (oneList.adapter as ImageSelectedAdapter).getImages().single().path)
    }

    @Test
    fun aRotatedGridOrPreviewKeepsItsPhotosAndTicks() {
        // Three photos give four grid items, one more than the photos, as in the first test.
        val afterSale = afterSaleOnADeviceWith(3)
        val photos = afterSale.findViewById<ImageSelectView>(R.id.isv_container)
        val picker = Picker { nextStarted() }

        ImagePicker.getInstance().multiMode().showCamera(false).maxCount(3).start(afterSale)
        val transition = picker.open(TransitionActivity::class.java)
        val grid = picker.open(ImageGridActivity::class.java)
        waitUntil("the device's photos in the grid") { grid.activity.findViewById<RecyclerView>(R.id.ip_grid_rv).adapter!!.itemCount == 4 }
        // Positions 1 and 2 hold IMG_3 and IMG_2, the two newest.
        Picker.cell(grid.activity.findViewById(R.id.ip_grid_rv), 1).findViewById<View>(R.id.select_fl).performClick()
        Picker.cell(grid.activity.findViewById(R.id.ip_grid_rv), 2).findViewById<View>(R.id.select_fl).performClick()
        // recreate destroys the grid and builds a new one, as a rotation does. The controller then
        // holds the new instance.
        grid.controller.recreate()
        // The new grid reloads its photos asynchronously, so the test waits again.
        waitUntil("the photos in the rotated grid") { grid.activity.findViewById<RecyclerView>(R.id.ip_grid_rv).adapter!!.itemCount == 4 }
        // The tick count survives the recreation.
        assertEquals("完成(2)", grid.activity.findViewById<Button>(R.id.ok_btn).text.toString())
        grid.activity.findViewById<Button>(R.id.ok_btn).performClick()
        // the router behind the grid is rotated too, when it comes back to the front
        transition.controller.recreate()
        picker.returnTo(transition.activity, grid)
        picker.returnTo(afterSale, transition)
        // The names come back in tick order.
        assertEquals(listOf("IMG_3.jpg", "IMG_2.jpg"), photos.getSelectImages().map { it.name })

        // Tapping a photo previews the form's two; rotated, the preview still pages both.
        Picker.cell(photos.findViewById(R.id.rv_selected), 0).findViewById<View>(R.id.iv_img).performClick()
        // Previewing starts a fresh TransitionActivity, which then starts the preview.
        val transition2 = picker.open(TransitionActivity::class.java)
        val preview = picker.open(ImagePreviewActivity::class.java)
        // The preview is recreated before anything is checked, so both asserts read the rebuilt
        // screen.
        preview.controller.recreate()
        assertEquals(2, preview.activity.findViewById<ViewPager>(R.id.preview_vp).adapter!!.count)
        // The done label shows ticked over total, 2 of the 2 photos, after recreation.
        assertEquals("完成(2/2)", preview.activity.findViewById<Button>(R.id.ok_btn).text.toString())
        preview.activity.findViewById<Button>(R.id.ok_btn).performClick()
        picker.returnTo(transition2.activity, preview)
        picker.returnTo(afterSale, transition2)
        // Closing the preview with done leaves the form's selection unchanged.
        assertEquals(listOf("IMG_3.jpg", "IMG_2.jpg"), photos.getSelectImages().map { it.name })
    }
}
