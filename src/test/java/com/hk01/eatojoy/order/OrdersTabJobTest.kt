/*
 * Exercises the Orders tab's row actions against the backend. The first test makes one paid order
 * and sees it waiting for acceptance in the in-progress list. It checks that tapping the row
 * starts the detail with its order_id. It cancels the order from the row after confirming, finds
 * it in the done tab beside the backend's other finished orders, and orders again from the last
 * row. The second test lists two unpaid orders from different vendors. It checks that each row's
 * pay button sends its own order's figures to the payment page.
 */
package com.hk01.eatojoy.order

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import kotlinx.android.synthetic.main.fragment_order.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Orders tab lists orders by type; a row opens its detail, cancels after a confirm, orders again, pays. */
class OrdersTabJobTest : OrderJobSupport() {

    @Test
    fun paidOrderShowsInProgressOpensCancelsAndAFinishedOneIsOrderedAgain() {
        logIn()
        val orderId = makeOrder(paid = true)
        val main = openOrdersTab()
        val progress = orderList(main, "1,2,3,4,8")
        waitUntil("the in-progress list") { progress.rv_main_order.adapter!!.itemCount == 1 }
        var row = rows(progress.rv_main_order)[0]
        assertEquals(app.getString(R.string.waitting_accept), row.findViewById<TextView>(R.id.tv_order_status).text)
        screenshot(main, "orders_in_progress")

        row.performClick()
        // The detail intent is only inspected and not launched, so the row stays on screen for the
        // cancel below.
        val detail = nextStarted()!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(orderId, detail.getStringExtra("order_id"))

        row.findViewById<View>(R.id.tv_cancel).performClick()
        confirmLatestDialog()
        // The backend's status changes first; the list then reloads without the cancelled order
        // and shows its empty view.
        waitUntil("the order cancelled") { backend.order(orderId)!!.getIntValue("order_status") == 7 }
        waitUntil("the list reloaded") { progress.rv_main_order.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, progress.v_empty.visibility)

        main.findViewById<ViewPager>(R.id.vp_main_order).currentItem = 1
        val done = orderList(main, "5,6,7")
        waitUntil("the done list") { done.rv_main_order.adapter!!.itemCount == 3 }
        // the orders share one banner, which each row shows
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), rows(done.rv_main_order).map { it.findViewById<View>(R.id.ll_banner).visibility })
        screenshot(main, "orders_done")
        // Row 2 is the last of the three done rows; its order-again button opens the shopping
        // cart.
        row = rows(done.rv_main_order)[2]
        row.findViewById<View>(R.id.tv_order_again).performClick()
        // Polls nextStarted until the cart's intent appears, consuming any other intents started
        // before it.
        waitUntil("the cart opened") { nextStarted()?.component?.className == ShoppingCartActivity::class.java.name }
    }

    @Test
    fun eachUnpaidRowIsPaidWithItsOwnOrder() {
        logIn()
        val bun = makeOrder(paid = false)
        // A second unpaid order; the expected figures below give it vendor 201, a price of 76.0
        // and two items.
        val noodles = orderNoodlesElsewhere(2)
        val progress = orderList(openOrdersTab(), "1,2,3,4,8")
        waitUntil("the in-progress list") { progress.rv_main_order.adapter!!.itemCount == 2 }
        val payments = rows(progress.rv_main_order).map { row ->
            row.findViewById<View>(R.id.tv_pay).performClick()
            var page: Intent? = null
            // The intent is kept from inside the wait, since each nextStarted call consumes the
            // intent it returns.
            waitUntil("the payment page") { nextStarted()?.also { page = it }?.component?.className == WebActivity::class.java.name }
            page!!.extras!!.let { listOf(it.getString("web.order_id"), it.getString("web.vendor_id"), it.getDouble("web.order_price"), it.getInt("web.product_count")) }
        }
        // Compared as a set so the rows' order does not matter; the bun order from makeOrder is
        // vendor 101 at 10.0 with one item.
        assertEquals(setOf(listOf(bun, "101", 10.0, 1), listOf(noodles, "201", 76.0, 2)), payments.toSet())
    }
}
