package com.hk01.eatojoy.platform

import android.Manifest
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.order.activity.AfterSaleActivity
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.widget.ddimagepicker.activity.ImageGridActivity
import com.hk01.widget.ddimagepicker.activity.TransitionActivity
import com.hk01.widget.ddimagepicker.selection.ImagePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The picker's limits: no more ticks than maxCount, and a full after-sale form shows no "+". */
class ImagePickerRulesTest : JobTest() {

    @Test
    fun ticksStopAtTheLimitAndAFullFormHasNoAddCell() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        DeviceImages.install()
        for (i in 1..4) DeviceImages.addPhoto(app.filesDir, "IMG_$i.jpg", Color.rgb(60 * i, 40, 200), 1000L * i)
        AfterSaleActivity.launch(app, "102", "EJ202612120002", "98")
        val afterSale = launch(AfterSaleActivity::class.java, nextStarted()!!)
        val photos = afterSale.findViewById<ImageSelectView>(R.id.isv_container)
        val picker = Picker { nextStarted() }

        ImagePicker.getInstance().multiMode().showCamera(false).maxCount(3).start(afterSale)
        val transition = picker.open(TransitionActivity::class.java)
        val grid = picker.open(ImageGridActivity::class.java)
        val cells = grid.activity.findViewById<RecyclerView>(R.id.ip_grid_rv)
        waitUntil("the device's photos in the grid") { cells.adapter!!.itemCount == 5 }
        for (position in 1..4) Picker.cell(cells, position).findViewById<android.view.View>(R.id.select_fl).performClick()
        assertEquals("最多只能選擇3張圖片", ShadowToast.getTextOfLatestToast())
        // Unticking is always allowed, and frees a place.
        Picker.cell(cells, 1).findViewById<android.view.View>(R.id.select_fl).performClick()
        Picker.cell(cells, 4).findViewById<android.view.View>(R.id.select_fl).performClick()
        assertEquals("完成(3)", grid.activity.findViewById<Button>(R.id.ok_btn).text.toString())

        grid.activity.findViewById<Button>(R.id.ok_btn).performClick()
        picker.returnTo(transition.activity, grid)
        picker.returnTo(afterSale, transition)
        assertEquals(listOf("IMG_3.jpg", "IMG_2.jpg", "IMG_1.jpg"), photos.getSelectImages().map { it.name })
        assertEquals(3, photos.findViewById<RecyclerView>(R.id.rv_selected).adapter!!.itemCount)
    }
}
