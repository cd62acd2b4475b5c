/*
 * Walks the Home tab from the no-service placeholder, through a chosen location, to a list of
 * nearby vendors. It opens the store of the row at position 4 and feeds back a purchase count that
 * the row then shows. Scrolling then loads the next page. Pages hold 20 vendors, so a total of 26
 * after the scroll means the second page brought 6 more.
 */
package com.hk01.eatojoy.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Home lists the vendors near the chosen location, nearest first, 20 a page; a tap opens the store. */
class HomeJobTest : HomeJobTestBase() {

    @Test
    fun aChosenLocationListsNearbyVendorsNearestFirstAndTheNextPageOnScroll() {
        val main = startMain()
        assertEquals(View.VISIBLE, main.layout_main_no_service.visibility)

        chooseLocation(main)
        // The adapter is null until the first answer arrives, so it is checked before the names
        // are read.
        waitUntil("the first page") { main.rv_main_home.adapter != null && vendorNames(main.rv_main_home).size >= 20 }
        assertEquals("旺角弼街", main.tv_current_position.text.toString())
        assertEquals("金華茶餐廳 Kam Wah Cafe", vendorNames(main.rv_main_home)[0])

        // the nearest vendor's row opens its store; back from there its row shows the cart count
        main.rv_main_home.scrollToPosition(4)
        // Lets the scroll lay out row 4, so its view holder exists for the click.
        pass(200)
        main.rv_main_home.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // Takes started activities in order until the store detail one; the sequence ends at the
        // first null, and first then throws.
        val store = generateSequence { shadowOf(main).nextStartedActivityForResult }
                .first { it.intent.component!!.className == StoreDetailActivity::class.java.name }
        assertEquals("101", store.intent.getStringExtra("vendor_key_store_id"))
        // The result reuses the store intent with a purchase count of 2, which row 4 then shows as
        // its cart count.
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_OK, Intent(store.intent).putExtra("result_purchase_count", 2))
        pass(200)
        assertEquals("2", main.rv_main_home.findViewHolderForAdapterPosition(4)!!.itemView
                .findViewById<TextView>(R.id.tv_restaurant_cart_count).text.toString())

        // A 5000-pixel scroll brings the end of the list into view, which makes Home ask for the
        // next page.
        main.rv_main_home.scrollBy(0, 5000)
        waitUntil("the second page") { vendorNames(main.rv_main_home).size == 26 }
        assertEquals("粥麵店 Noodle House 22", vendorNames(main.rv_main_home).last())
        screenshot(main, "home")
    }
}
