package com.hk01.eatojoy.main

import android.view.View
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 4: Home lists the vendors near the chosen location, nearest first, 20 a page. */
class HomeJobTest : HomeJobTestBase() {

    @Test
    fun aChosenLocationListsNearbyVendorsNearestFirstAndTheNextPageOnScroll() {
        val main = startMain()
        assertEquals(View.VISIBLE, main.layout_main_no_service.visibility)

        chooseLocation(main)
        waitUntil("the first page") { main.rv_main_home.adapter != null && vendorNames(main.rv_main_home).size >= 20 }
        assertEquals("旺角弼街", main.tv_current_position.text.toString())
        assertEquals("金華茶餐廳 Kam Wah Cafe", vendorNames(main.rv_main_home)[0])

        main.rv_main_home.scrollBy(0, 5000)
        waitUntil("the second page") { vendorNames(main.rv_main_home).size == 26 }
        screenshot(main, "home")
        assertEquals("粥麵店 Noodle House 22", vendorNames(main.rv_main_home).last())
    }
}
