/*
 * Opens stores by id through StoreDetailActivity.launch and checks the branches that replace the
 * normal page: a notice in place of the cart bar, and an error view with a button. The backend's
 * offline switch produces the network error. It is switched back before the reload, so the retry
 * can load the store.
 */
package com.hk01.eatojoy.store

import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import kotlinx.android.synthetic.main.activity_store_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The store page's other branches: a closed or resting store, a store the server refuses, and a network error with reload. */
class StoreRulesTest : StoreJobSupport() {

    /**
     * Searches the whole window for the error view; null means no such view exists, which the
     * tests read as no error being shown.
     */
    private fun errorText(store: StoreDetailActivity) =
            store.window.decorView.findViewById<TextView?>(R.id.tv_error_message)?.text?.toString()

    @Test
    fun aClosedOrRestingStoreShowsItsNoticeInsteadOfTheCartBar() {
        logIn()
        val store = openStore("104")
        assertEquals("綠碗 Green Bowl", store.tv_store_name.text.toString())
        // Store 104 shows its notice with the closed text, and its cart bar is gone.
        assertEquals(View.VISIBLE, store.tv_vendor_close.visibility)
        assertEquals("Shop temporarily closed", store.tv_vendor_close.text.toString())
        assertEquals(View.GONE, store.cl_vendor_to_cart.visibility)
        screenshot(store, "store_closed")

        val resting = openStore("222")
        // For store 222 the notice is store_close_time_hint filled with 11:00 and 21:00.
        assertEquals(app.getString(R.string.store_close_time_hint, "11:00", "21:00"), resting.tv_vendor_close.text.toString())
        assertEquals(View.GONE, resting.cl_vendor_to_cart.visibility)
        screenshot(resting, "store_resting")
    }

    @Test
    fun aRefusedStoreOffersGoingBackAndANetworkErrorOffersReload() {
        StoreDetailActivity.launch(app, "999")
        val refused = launch(StoreDetailActivity::class.java, nextStarted()!!)
        waitUntil("the refusal") { errorText(refused) != null }
        assertEquals("This shop is not open for orders", errorText(refused))
        // On a refused store the error button closes the page rather than retrying.
        refused.findViewById<TextView>(R.id.tv_error_btn).performClick()
        assertTrue(refused.isFinishing)

        backend.setOffline(true)
        StoreDetailActivity.launch(app, "102")
        val store = launch(StoreDetailActivity::class.java, nextStarted()!!)
        waitUntil("the network error") { errorText(store) != null }
        assertEquals("Network error, please try again", errorText(store))
        screenshot(store, "store_error")
        // The backend is back online before the tap, so the reload can reach the store.
        backend.setOffline(false)
        store.findViewById<TextView>(R.id.tv_error_btn).performClick()
        waitUntil("the store after reload") { store.tv_store_name.text.toString() == "花壽司 Sushi Hana" }
        // After the reload the error view is no longer found in the window at all; a view that was
        // only hidden would still return its text.
        assertNull(errorText(store))
    }
}
