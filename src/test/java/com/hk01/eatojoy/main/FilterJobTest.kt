/*
 * Opens Home with a chosen location and waits for a full first page. It then opens the filter
 * panel, picks the spend tag below $50 and submits. One vendor is expected to remain, with the
 * panel hidden and a count of 1 on the filter button.
 */
package com.hk01.eatojoy.main

import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The filter panel from user/vendor/get_config narrows the Home list and counts the choices. */
class FilterJobTest : HomeJobTestBase() {

    @Test
    fun aChosenSpendRangeNarrowsTheListAndShowsTheCount() {
        val main = startMain()
        chooseLocation(main)
        waitUntil("the list") { main.rv_main_home.adapter != null && vendorNames(main.rv_main_home).size >= 20 }

        main.ll_filter.performClick()
        // Gives the panel time to show and lay out its tag rows before they are searched.
        pass(500)
        assertEquals(View.VISIBLE, main.cl_main_home_filter.visibility)
        val rv = main.rv_filter_content
        // Searches only the rows the panel has laid out, matching by label; first throws if none
        // carries it.
        val cheap = (0 until rv.childCount).map { rv.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_filter_tag)?.text == "\$50以下" }
        cheap.performClick()
        pass(100)
        screenshot(main, "home-filter-panel")
        main.btn_home_filter_submit.performClick()

        // Submitting reloads the list from the backend, so the test waits until exactly one vendor
        // is left instead of checking at once.
        waitUntil("the filtered list") { vendorNames(main.rv_main_home).size == 1 }
        assertEquals("金華茶餐廳 Kam Wah Cafe", vendorNames(main.rv_main_home)[0])
        assertEquals(View.GONE, main.cl_main_home_filter.visibility)
        assertEquals("1", main.tv_filter_count.text.toString())
    }
}
