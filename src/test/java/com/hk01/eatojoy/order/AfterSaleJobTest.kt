/*
 * Drives the after-sale form from start to finish and checks the image compressor that the form
 * relies on. The first test logs in and opens the detail of a fixed finished order. It follows the
 * detail's after-sale button into AfterSaleActivity and fills the form: a refund type from the
 * bottom sheet, a reason, and two photos passed in through handPhotos. It then submits and reads
 * what the backend stored. The second test gives ImageCompressor a real 1920x1080 JPEG and a file
 * that holds no image.
 */
package com.hk01.eatojoy.order

import android.graphics.Bitmap
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.order.activity.AfterSaleActivity
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.utils.ImageCompressor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** A refund asked for from a finished order's detail, with two photos uploaded first. */
class AfterSaleJobTest : OrderJobSupport() {

    @Test
    fun refundRequestUploadsTwoPhotosThenAsks() {
        logIn()
        // The intent this call starts is picked up by nextStarted() on the next line and built
        // into a live activity.
        OrderDetailActivity.launch(app, "EJ202612100001")
        val detail = launch(OrderDetailActivity::class.java, nextStarted()!!)
        val button = detail.findViewById<View>(R.id.tv_after_sale)
        // The click waits until the button is visible, so it cannot land before the detail has
        // loaded.
        waitUntil("the detail") { button.visibility == View.VISIBLE }
        button.performClick()

        val screen = launch(AfterSaleActivity::class.java, nextStarted()!!)
        // The amount is the order's 40.00 formatted through the sign_money string.
        assertEquals(app.getString(R.string.sign_money, "40.00"), screen.findViewById<TextView>(R.id.text_refund_price).text.toString())
        screen.findViewById<View>(R.id.rl_refund_type).performClick()
        // pass(100) gives the sheet's dialog fragment time to attach before it is searched for
        // among the activity's fragments.
        pass(100)
        val sheet = screen.supportFragmentManager.fragments.first { it is DialogFragment }
        val types = sheet.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 of the type list is what the backend later records as refund_type 1.
        rows(types)[0].performClick()
        screen.findViewById<EditText>(R.id.edit_refund_content).setText("The bun was cold")
        handPhotos(screen)
        screenshot(screen, "after_sale")
        screen.findViewById<View>(R.id.text_submit).performClick()

        // The request counts as sent only once the backend's order carries an after_sale object,
        // so the test polls the backend rather than the screen.
        waitFor("the refund asked for") { backend.order("EJ202612100001")!!.containsKey("after_sale") }
        val asked = backend.order("EJ202612100001")!!.getJSONObject("after_sale")
        assertEquals(1, asked.getIntValue("refund_type"))
        assertEquals("The bun was cold", asked.getString("refund_reason"))
        // Photo URLs are joined with '|', so two photos give two parts, and the backend counted
        // exactly two uploads.
        assertEquals(2, asked.getString("refund_picture").split("|").size)
        assertEquals(2, backend.uploadCount())
        waitUntil("the screen closed") { screen.isFinishing }
        assertTrue(asked.getString("refund_picture").startsWith(backend.baseUrl() + "uploads/"))
    }

    @Test
    fun aLandscapePhotoKeepsItsSizeAndAFileThatIsNoImageGivesNothing() {
        val wide = File(app.cacheDir, "wide.jpg")
        val bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
        wide.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val sent = ImageCompressor.compressImage(wide.path, File(app.cacheDir, "upload_1.jpg").path)
        // getImageSize gives width then height, so [1920, 1080] shows the landscape photo was
        // neither rotated nor scaled down.
        assertEquals(listOf(1920, 1080), ImageCompressor.getImageSize(sent.path).toList())

        // 300 KB of zero bytes decodes as no image, so compressImage returns null and writes no
        // upload file.
        val broken = File(app.cacheDir, "broken.jpg").apply { writeBytes(ByteArray(300 * 1024)) }
        assertNull(ImageCompressor.compressImage(broken.path, File(app.cacheDir, "upload_2.jpg").path))
    }
}
