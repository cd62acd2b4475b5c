/*
 * Sends links through RouterUtil.handleDeepLinkJump with the main screen as context, then reads
 * what it started from the start queue. Each call is followed by pass(100) so the jump can run
 * before the queue is read. The first link opens a store with its id, the second checks how the
 * url parameter is decoded, and the third opens home at tab 0. The last two calls, one without
 * data and one with an unknown path, must start nothing.
 */
package com.hk01.eatojoy.platform

import android.content.Intent
import android.net.Uri
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.RouterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** RouterUtil's dynamic links: the path picks the DDRouter route, the query gives its extras. */
class RouterRulesTest : JobTest() {

    @Test
    fun dynamicLinkPathsOpenTheirRoutes() {
        val main = launch(MainActivity::class.java)
        // Drains the starts caused by launching Main, so each later read sees only the router's
        // intents.
        generateSequence { nextStarted() }.count()

        // The vendorId query parameter becomes the store screen's vendor_key_store_id extra.
        RouterUtil.handleDeepLinkJump(Intent(Intent.ACTION_VIEW, Uri.parse("https://eatojoy.page.link/vendor_detail?vendorId=101&utm=x")), main)
        pass(100)
        val store = nextStarted()!!
        assertEquals(StoreDetailActivity::class.java.name, store.component!!.className)
        assertEquals("101", store.getStringExtra("vendor_key_store_id"))
        // the url parameter is decoded once: a percent sign it carries stays as it was sent
        RouterUtil.handleDeepLinkJump(Intent(Intent.ACTION_VIEW, Uri.parse("https://eatojoy.page.link/vendor_detail?vendorId=101&url=https%3A%2F%2Fshop.example%2Foffer%3Foff%3D50%2525")), main)
        pass(100)
        // Worked example: the link carries %2525. One decode yields %25, and the extra keeps %25
        // instead of decoding again to %.
        assertEquals("https://shop.example/offer?off=50%25", nextStarted()!!.getStringExtra("url"))

        RouterUtil.handleDeepLinkJump(Intent(Intent.ACTION_VIEW, Uri.parse("https://eatojoy.page.link/home")), main)
        pass(100)
        val home = nextStarted()!!
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The page index extra must be 0; -1 as the default makes a missing extra fail.
        assertEquals(0, home.getIntExtra(MainActivity.KEY_PAGE_INDEX, -1))

        // A link carrying nothing opens nothing; an unknown path with no app to view it neither.
        RouterUtil.handleDeepLinkJump(Intent(), main)
        RouterUtil.handleDeepLinkJump(Intent(Intent.ACTION_VIEW, Uri.parse("https://eatojoy.page.link/nowhere")), main)
        pass(100)
        // One empty read covers both calls: neither the empty intent nor the unknown path started
        // anything.
        assertNull(nextStarted())
    }
}
