/*
 * Opens WebActivity on a page URL and acts as that page through its JsAppHandlers bridge. For each
 * redirect type 1 to 5 it calls activeWebRedirect with matching JSON, lets the call run, and
 * checks the class of the screen started next. For the store and product redirects it also checks
 * that vendor id 101 travels with the intent.
 */
package com.hk01.eatojoy.platform

import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import kotlinx.android.synthetic.main.activity_web.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A web page's activeWebRedirect opens home, a store, a product, the coupons or customer service. */
class WebPageJobTest : JobTest() {

    @Test
    fun eachRedirectTypeOpensItsScreen() {
        WebActivity.Navigator.openUrl(app, "", "https://app.foodorder.example/event")
        // openUrl only records a start request, which is then run as the real activity.
        val web = launch(WebActivity::class.java, nextStarted()!!)
        // The bridge object the page's JavaScript calls, taken from the WebView's registered
        // interfaces.
        val page = shadowOf(web.web_view).getJavascriptInterface("JsAppHandlers") as JsAppHandlers

        // The product redirect's data: vendor, food, list position, tag and location.
        val product = "{\"vendorId\":\"101\",\"foodId\":\"1002\",\"position\":0,\"tagName\":\"\",\"latitude\":\"22.3\",\"longitude\":\"114.1\"}"
        // Each JSON redirect is paired with the screen its type must open; types 4 and 5 carry no
        // data.
        val redirects = listOf(
                "{\"type\":1,\"data\":{\"comeFrom\":\"\"}}" to MainActivity::class.java,
                "{\"type\":2,\"data\":{\"vendorId\":\"101\"}}" to StoreDetailActivity::class.java,
                "{\"type\":3,\"data\":$product}" to ProductActivity::class.java,
                "{\"type\":4}" to CouponListActivity::class.java,
                "{\"type\":5}" to CustomerServiceActivity::class.java)
        for ((json, screen) in redirects) {
            page.activeWebRedirect(json)
            // pass(50) lets the redirect, posted from the bridge call, run before the queue is
            // read.
            pass(50)
            val opened = nextStarted()!!
            // The JSON serves as the failure message, naming the redirect that went wrong.
            assertEquals(json, screen.name, opened.component!!.className)
            if (screen == StoreDetailActivity::class.java || screen == ProductActivity::class.java) {
                // Looks through all extras for a value equal to "101". first throws if none
                // matches, so the vendor id must be carried under some key.
                assertEquals("101", opened.extras!!.keySet().map { opened.extras!!.get(it) }.first { it == "101" })
            }
        }
    }
}
