/*
 * Follows one paid order from the in-progress list of the Orders tab into its detail, through its
 * log dialog, a confirmed cancel and the refund progress that the cancel opens, and finally into
 * the done tab. The backend holds the shared state. makeOrder creates the order and the cancel
 * changes its order_status there. The done tab's count of three includes the cancelled order
 * alongside finished orders the backend already holds.
 */
package com.hk01.eatojoy.order

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.main.dialog.OrderLogDialog
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.refund.ReFundScheduleActivity
import kotlinx.android.synthetic.main.act_refund_schedule.*
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.fragment_order.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The order detail from the orders tab, its log, cancelling it, which refunds it and moves it to the done tab. */
class OrderDetailJobTest : OrderJobSupport() {

    @Test
    fun detailShowsTheOrderAndItsLogAndCancellingMovesItToTheDoneTab() {
        logIn()
        val orderId = makeOrder(paid = true)
        val main = openOrdersTab()
        // "1,2,3,4,8" is the type argument of the in-progress list fragment, and orderList finds
        // the child fragment by it.
        val progress = orderList(main, "1,2,3,4,8")
        waitUntil("the in-progress list") { progress.rv_main_order.adapter!!.itemCount == 1 }
        rows(progress.rv_main_order)[0].performClick()

        val detail = launch(OrderDetailActivity::class.java, nextStarted()!!)
        // The order id text filling in is the sign that the detail request has answered.
        waitUntil("the detail") { detail.tv_order_id.text == orderId }
        assertEquals(app.getString(R.string.waitting_accept), detail.tv_order_status.text)
        assertEquals(1, detail.rv_order_goods.adapter!!.itemCount)
        screenshot(detail, "order_detail")

        detail.tv_order_log.performClick()
        // Both checks are needed: the latest dialog must be the log dialog and must already be on
        // screen before its list is read.
        waitUntil("the log dialog") { ShadowDialog.getLatestDialog() is OrderLogDialog && ShadowDialog.getLatestDialog().isShowing }
        val log = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_order_log)
        assertEquals(2, log.adapter!!.itemCount)
        ShadowDialog.getLatestDialog().dismiss()

        detail.tv_cancel.performClick()
        // Cancelling asks for a confirmation first, and confirmLatestDialog accepts it.
        confirmLatestDialog()
        waitUntil("the order cancelled") { detail.tv_order_status.text == app.getString(R.string.already_cancel) }
        assertEquals(7, backend.order(orderId)!!.getIntValue("order_status"))
        // the paid order is refunded: its refund progress shows the request
        waitUntil("the refund progress entry") { detail.tv_refund_schedule.visibility == View.VISIBLE }
        detail.tv_refund_schedule.performClick()
        val refund = launch(ReFundScheduleActivity::class.java, nextStarted()!!)
        // The refund's after-sale number is the order's own id, and its amount is the full 10.00
        // checked out by makeOrder.
        waitUntil("the refund progress") { refund.txt_aftersale_no.text == orderId }
        assertEquals(app.getString(R.string.sign_money, "10.00"), refund.txt_refund_money.text.toString())
        screenshot(refund, "refund_progress_after_cancel")

        // the done tab, opened for the first time after the cancel, lists each order once
        main.findViewById<ViewPager>(R.id.vp_main_order).currentItem = 1
        // The done list is first created here, after the cancel, so its first load already
        // includes the cancelled order.
        val done = orderList(main, "5,6,7")
        waitUntil("the done list") { done.rv_main_order.adapter!!.itemCount == 3 }
        // The sleep and the extra pass leave room for a second, late load to append rows; the
        // count must still be 3, so no order is listed twice.
        Thread.sleep(500)
        pass(100)
        assertEquals(3, done.rv_main_order.adapter!!.itemCount)
        screenshot(main, "orders_done_after_cancel")
        val row = rows(done.rv_main_order)[0]
        // The newly cancelled order is expected first among the three rows.
        assertEquals(app.getString(R.string.already_cancel), row.findViewById<TextView>(R.id.tv_order_status).text)
    }
}
