/*
 * Starting from the Me tab, opens the coupon list, the shops one coupon applies to, and the coupon
 * history, all read from the backend. The Me tab is found as whichever fragment holds the coupon
 * entry. Each later screen is run from the intent the previous tap queued, through started(),
 * which also checks its type. Each list is waited on by its item count, because its data arrive
 * after the screen is up.
 */
package com.hk01.eatojoy.cart

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.coupon.activity.ApplicableShopActivity
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.coupon.activity.HistoryCouponActivity
import com.hk01.eatojoy.ui.main.activity.MainActivity
import kotlinx.android.synthetic.main.fragment_main_me.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The account's coupons from the Me tab (gift coupons included), the shops a coupon applies to, the used and expired ones. */
class CouponJobTest : CartJobSupport() {

    @Test
    fun meTabListsTheCouponsTheirShopsAndTheHistory() {
        logIn()
        MainActivity.launch(app, 2)
        val main = launch(MainActivity::class.java, nextStarted()!!)
        // Fragments are searched instead of indexed, so the match does not depend on the order
        // they were added in.
        val me = main.supportFragmentManager.fragments.first { it.view?.findViewById<android.view.View>(R.id.aiv_me_coupon) != null }
        me.aiv_me_coupon.performClick()
        val coupons = started(CouponListActivity::class.java)
        val list = coupons.findViewById<RecyclerView>(R.id.rv_coupon_list)
        // the two in the data file and the two gift coupons the main screen collected after logging in
        waitFor("the four coupons") { list.adapter!!.itemCount == 4 }
        // The list screen's title uses the gift string.
        assertEquals(app.getString(R.string.gift), coupons.findViewById<TextView>(R.id.txt_title).text.toString())
        // The first row is the WELCOME20 coupon, shown by its name below.
        val first = rows(list)[0]
        assertEquals("新用戶\$20優惠", first.findViewById<TextView>(R.id.tv_coupon_name).text.toString())
        screenshot(coupons, "coupons")

        // WELCOME20 is good in every shop: the list of shops opens
        first.findViewById<TextView>(R.id.tv_coupon_shops).performClick()
        // The shop list starts only after the tap's work, so the test polls for the intent before
        // started() reads it.
        waitFor("the shops") { shadowOf(app).peekNextStartedActivity() != null }
        val shops = started(ApplicableShopActivity::class.java)
        val shopList = shops.findViewById<RecyclerView>(R.id.rv_applicable_shop)
        // More than one shop shows that the coupon covers all shops and not just one.
        waitFor("the applicable shops") { shopList.adapter!!.itemCount > 1 }

        // the history holds the expired OLD10
        coupons.findViewById<android.view.View>(R.id.view_right).performClick()
        // view_right on the coupon screen opens the history.
        val history = started(HistoryCouponActivity::class.java)
        val historyList = history.findViewById<RecyclerView>(R.id.rv_history_coupon)
        waitFor("the history") { historyList.adapter!!.itemCount == 1 }
        // contains instead of equals, so extra text around the name does not matter.
        assertTrue(rows(historyList)[0].findViewById<TextView>(R.id.tv_coupon_name).text.contains("舊券"))
    }
}
