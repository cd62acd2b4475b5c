/*
 * Opens the refund progress of the refunded order from the done tab and checks the screen's order
 * number, amount and step list. The refunded order is the backend's EJ202612120002, shown as row 0
 * of the done list. Its tv_complete button starts ReFundScheduleActivity.
 */
package com.hk01.eatojoy.order

import android.support.v4.view.ViewPager
import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.refund.ReFundScheduleActivity
import kotlinx.android.synthetic.main.act_refund_schedule.*
import kotlinx.android.synthetic.main.fragment_order.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** A refunded order's progress, opened from its row in the done tab. */
class RefundProgressJobTest : OrderJobSupport() {

    @Test
    fun refundProgressShowsTheShopAmountAndSteps() {
        logIn()
        val main = openOrdersTab()
        main.findViewById<ViewPager>(R.id.vp_main_order).currentItem = 1
        val done = orderList(main, "5,6,7")
        waitUntil("the done list") { done.rv_main_order.adapter!!.itemCount == 2 }
        rows(done.rv_main_order)[0].findViewById<View>(R.id.tv_complete).performClick()

        val screen = launch(ReFundScheduleActivity::class.java, nextStarted()!!)
        // The shop name filling in marks the progress request as answered, so the checks below
        // read loaded data.
        waitUntil("the progress") { screen.txt_dining_room_name.text.isNotEmpty() }
        assertEquals("EJ202612120002", screen.txt_aftersale_no.text.toString())
        // 98.00 is the refunded amount formatted through sign_money.
        assertEquals(app.getString(R.string.sign_money, "98.00"), screen.txt_refund_money.text.toString())
        // the refund log entry, then the request itself
        assertEquals(2, screen.recyclerview.adapter!!.itemCount)
        screenshot(screen, "refund_progress")
    }
}
