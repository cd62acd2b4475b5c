/*
 * Checks the order row's rules by driving real lists. The first test covers which status text and
 * buttons a row shows in the in-progress, done and after-sale lists. The second shows that the
 * in-progress list keeps exactly one row through a clear, a refresh, six minutes of clock time and
 * an order with no goods. The third shows retry while offline and the empty message once back
 * online. The last shows that QrCodeUtils fails quietly on an overlong code. The first three log
 * in and build orders with makeOrder; the last catches crashes on the test thread.
 */
package com.hk01.eatojoy.order

import android.support.v4.view.ViewPager
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.order.adapter.OrderAdapter
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.QrCodeUtils
import kotlinx.android.synthetic.main.fragment_order.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.net.ConnectivityManager
import android.content.Context
import android.net.NetworkInfo

/** The order row's status labels and buttons by status and tab, and the list's empty and network-error states. */
class OrderRowRulesTest : OrderJobSupport() {

    /**
     * A control counts as shown only when VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun rowButtonsFollowStatusAndTab() {
        logIn()
        makeOrder(paid = false)
        makeOrder(paid = true)
        val main = openOrdersTab()
        val pager = main.findViewById<ViewPager>(R.id.vp_main_order)
        val progress = orderList(main, "1,2,3,4,8")
        waitUntil("the in-progress list") { progress.rv_main_order.adapter!!.itemCount == 2 }
        // The later, paid order is expected as row 0 and the unpaid one as row 1.
        val (paid, unpaid) = rows(progress.rv_main_order)
        // waiting for payment: pay only; paid: cancel, QR code and map
        assertEquals(app.getString(R.string.waitting_pay), unpaid.findViewById<TextView>(R.id.tv_order_status).text)
        // An unpaid row offers only pay, with cancel and the QR code hidden.
        assertEquals(listOf(true, false, false), listOf(R.id.tv_pay, R.id.tv_cancel, R.id.iv_qrcode).map { shown(unpaid, it) })
        assertEquals(listOf(false, true, true, true), listOf(R.id.tv_pay, R.id.tv_cancel, R.id.iv_qrcode, R.id.tv_search_map).map { shown(paid, it) })

        pager.currentItem = 1
        val done = orderList(main, "5,6,7")
        // The two done rows are the backend's own finished orders; the two orders made above stay
        // in the in-progress list.
        waitUntil("the done list") { done.rv_main_order.adapter!!.itemCount == 2 }
        val (refunded, unrated) = rows(done.rv_main_order)
        // finished: rate only while unrated, refund progress only once a refund was asked for
        assertEquals(app.getString(R.string.already_complete), unrated.findViewById<TextView>(R.id.tv_order_status).text)
        assertEquals(listOf(true, false, true), listOf(R.id.tv_comment, R.id.tv_complete, R.id.tv_order_again).map { shown(unrated, it) })
        // A refunded row hides rate and shows tv_complete, which opens the refund progress, next
        // to order-again.
        assertEquals(listOf(false, true, true), listOf(R.id.tv_comment, R.id.tv_complete, R.id.tv_order_again).map { shown(refunded, it) })

        pager.currentItem = 2
        val afterSale = orderList(main, "after_sale")
        waitUntil("the after-sale list") { afterSale.rv_main_order.adapter!!.itemCount == 1 }
        // The after-sale list holds the one refunded order, with rate hidden and refund progress
        // shown.
        assertEquals(listOf(false, true), listOf(R.id.tv_comment, R.id.tv_complete).map { shown(rows(afterSale.rv_main_order)[0], it) })
    }

    @Test
    fun theListKeepsItsRowsThroughAClearARefreshAndAnEndedCountdownAndARowWithoutGoods() {
        logIn()
        val orderId = makeOrder(paid = false)
        val progress = orderList(openOrdersTab(), "1,2,3,4,8")
        waitUntil("the in-progress list") { progress.rv_main_order.adapter!!.itemCount == 1 }
        // the list is cleared (as at logout) and loads its first page again
        EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE").apply {
            // The event names the list type with clean_order set, so that list empties and loads
            // its first page again, bringing the count back to one.
            putString("type", "1,2,3,4,8"); putBoolean("clean_order", true); EventUtils.Bus.post(this)
        }
        waitUntil("the first page again") { progress.rv_main_order.adapter!!.itemCount == 1 }
        // paid elsewhere and refreshed: the ended pay countdown of the row's earlier order takes no row
        rows(progress.rv_main_order)
        backend.markPaid(orderId)
        // onRefresh is called directly with the fragment's swipe layout, as a pull to refresh
        // would call it.
        progress.onRefresh(progress.srf_main_order)
        waitUntil("the paid order") { rows(progress.rv_main_order)[0].findViewById<TextView>(R.id.tv_order_status).text == app.getString(R.string.waitting_accept) }
        // 361 passes of one second run the clock to six minutes and one second, past any countdown
        // started above, and the list must still hold one row.
        repeat(361) { pass(1000) }
        assertEquals(1, progress.rv_main_order.adapter!!.itemCount)
        // an order without goods still shows its row
        val orders = (progress.rv_main_order.adapter as OrderAdapter).itemManager
        // Emptying the cached item's goods and notifying the item manager rebinds the row with no
        // goods.
        orders.getItem(0).items = emptyList()
        orders.notifyDataChanged()
        assertEquals(1, rows(progress.rv_main_order).size)
    }

    @Test
    fun emptyListSaysSoAndNetworkErrorOffersRetry() {
        logIn()
        val networks = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).allNetworkInfo
        // Every network the shadow ConnectivityManager reports is marked disconnected, so the
        // first load fails as a network error.
        networks.forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.DISCONNECTED) }
        val main = openOrdersTab()
        val progress = orderList(main, "1,2,3,4,8")
        pass(200)
        // btnRetry belongs to the error view the list shows in place of rows.
        val retry = progress.view!!.findViewById<View>(R.id.btnRetry)
        assertEquals(View.VISIBLE, retry.visibility)

        networks.forEach { shadowOf(it).setConnectionStatus(NetworkInfo.State.CONNECTED) }
        // With the networks connected again, retry reloads, and with no in-progress orders for
        // this user the empty view appears.
        retry.performClick()
        waitUntil("the empty list") { progress.v_empty.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.empty_order), progress.v_empty.text.toString())
    }

    @Test
    fun aCodeTooLongForAQrCodeShowsNoneAndDoesNotCrash() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Crashes reaching this thread's uncaught handler are collected instead of ending the run;
        // the earlier handler is restored in finally.
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes.add(e) }
        // The code is 3000 characters long, and both loaders must give up on it without throwing.
        val code = "EJ".repeat(1500)
        val view = ImageView(app)
        var enlarged: Bitmap? = null
        try {
            QrCodeUtils.loadQrCode(view, code)
            QrCodeUtils.loadQrCodeForPhotoScaleHelper(code, object : QrCodeUtils.OnCompleteListener {
                override fun onComplete(bitmap: Bitmap) { enlarged = bitmap }
            })
            // A real sleep and a pass of the clock both run, so work done on another thread and
            // callbacks posted to the main looper have finished before the checks.
            Thread.sleep(1000)
            pass(100)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(listOf<Throwable>(), crashes)
        assertNull(view.drawable)
        // Neither the view nor the listener receives a bitmap.
        assertNull(enlarged)
    }
}
