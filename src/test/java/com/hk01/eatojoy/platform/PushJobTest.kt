/*
 * Follows an order push through the main screen. The test logs in, opens the orders tab on an
 * empty in-progress list, then has an order placed elsewhere and feeds a type-12 push to the
 * received handler. Leaving and reopening the tab must show the new order. The same push is then
 * tapped through the open handler, which must restart MainActivity and lead on to that order's
 * detail. Three private helpers locate the in-progress page inside the orders fragment's child
 * fragments; each returns null while that page is not built yet, so waitUntil can keep polling.
 */
package com.hk01.eatojoy.platform

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.push.NotificationOpenHandler
import com.hk01.eatojoy.push.NotificationReceivedHandler
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** A received order push refreshes the orders tab; tapping it opens that order. */
class PushJobTest : JobTest() {

    @Test
    fun orderPushRefreshesTheOrdersTabAndItsTapOpensTheOrder() {
        // Logging in first lets the orders tab load a list rather than a logged-out state.
        logIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val main = controller.get()
        main.tv_tab_order.performClick()
        // The empty view must be visible before the push, so the new order is known to come from
        // the refresh.
        waitUntil("the empty in-progress list") { inProgressEmpty(main)?.visibility == View.VISIBLE }

        // The shop takes an order placed elsewhere, and OneSignal delivers the push about it.
        val orderId = orderNoodlesElsewhere(1)
        // Message type 12, carrying the new order's id.
        NotificationReceivedHandler().notificationReceived(Pushes.notification(12, orderId))
        main.tv_tab_home.performClick()
        // pass(100) lets work posted by the tab switch run before the orders tab is opened again.
        pass(100)
        main.tv_tab_order.performClick()
        waitUntil("the new order in the list") { inProgressList(main)?.adapter?.itemCount == 1 }
        screenshot(main, "orders_after_push")

        NotificationOpenHandler(app).notificationOpened(Pushes.opened(Pushes.notification(12, orderId)))
        // The tap first starts MainActivity, not the order screen.
        val opened = nextStarted()!!
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        controller.newIntent(opened) // Main is singleTask: the running one gets the tapped push
        // Intents for other screens are skipped. If none is for OrderDetailActivity, next ends
        // null and the `!!` fails.
        var next = nextStarted()
        while (next != null && next.component?.className != OrderDetailActivity::class.java.name) next = nextStarted()
        // The order id from the push reaches the detail screen as the "order_id" extra.
        assertEquals(orderId, next!!.getStringExtra("order_id"))
    }

    private fun inProgressPage(main: FragmentActivity): View? {
        // Returns null, rather than throwing, while the orders fragment is not yet added.
        val orders = main.supportFragmentManager.fragments.filterIsInstance<MainOrderFragment>().firstOrNull() ?: return null
        // The first child fragment is taken as the in-progress page; its view is null until that
        // fragment creates it.
        return orders.childFragmentManager.fragments.firstOrNull()?.view
    }

    private fun inProgressEmpty(main: FragmentActivity): View? = inProgressPage(main)?.findViewById(R.id.v_empty)

    private fun inProgressList(main: FragmentActivity): RecyclerView? = inProgressPage(main)?.findViewById(R.id.rv_main_order)
}
