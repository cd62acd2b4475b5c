/*
 * Checks the Home tab's placeholders. Without a location, the no-service layout replaces the list
 * and the location label shows its default text. With the backend offline, the first page fails
 * into the network-error layout. Tapping that layout's button once back online loads the list and
 * hides the error.
 */
package com.hk01.eatojoy.main

import android.view.View
import com.hk01.eatojoy.R
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Home tab's placeholders: no location chosen yet, and a failed first page with its retry. */
class HomePlaceholderRulesTest : HomeJobTestBase() {

    @Test
    fun withoutALocationHomeAsksForOne() {
        val main = startMain()
        assertEquals(View.VISIBLE, main.layout_main_no_service.visibility)
        assertEquals(View.GONE, main.srf_main_home.visibility)
        // The note and the location label both fall back to their string resources while no
        // location is set.
        assertEquals(main.getString(R.string.home_initial_location), main.tv_place_holder_note.text.toString())
        assertEquals(main.getString(R.string.location), main.tv_current_position.text.toString())
    }

    @Test
    fun aFailedFirstPageShowsTheNetworkErrorAndRetryLoadsTheList() {
        val main = startMain()
        // Going offline before the location is chosen makes the very first page request fail.
        backend.setOffline(true)
        chooseLocation(main)
        waitUntil("the network error") { main.layout_main_error_net.visibility == View.VISIBLE }
        assertEquals(View.GONE, main.srf_main_home.visibility)

        backend.setOffline(false)
        // The placeholder's operator button is the retry; it requests the list again for the same
        // location.
        main.tv_place_holder_operator.performClick()
        waitUntil("the list") { main.rv_main_home.adapter != null && vendorNames(main.rv_main_home).size >= 20 }
        assertEquals(View.GONE, main.layout_main_error_net.visibility)
        assertEquals(View.VISIBLE, main.srf_main_home.visibility)
    }
}
