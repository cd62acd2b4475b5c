/*
 * Opens WebActivity through navigate with a known order id and acts as the page through its
 * JsAppHandlers bridge. openPage returns both the screen and the bridge. The tests drive the title
 * bar from page calls and check the order screen opened by a payment result, with short passes so
 * bridge calls can reach the screen. The last test only checks CookieUtils reading one cookie
 * among several for the same URL.
 */
package com.hk01.eatojoy.platform

import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.CookieUtils
import kotlinx.android.synthetic.main.activity_web.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The page's own controls in WebActivity: title bar, header text, and the payment result. */
class WebPageRulesTest : JobTest() {

    private fun openPage(): Pair<WebActivity, JsAppHandlers> {
        // EJ202612100001 becomes the page's own order, the one used when a payment result names
        // none.
        WebActivity.navigate(app, "https://pay.example/hkpay", "cart.pay", "EJ202612100001", 30.0, 5.0, "101", 2)
        val web = launch(WebActivity::class.java, nextStarted()!!)
        // The screen and the bridge its JavaScript calls are returned together.
        return web to shadowOf(web.web_view).getJavascriptInterface("JsAppHandlers") as JsAppHandlers
    }

    @Test
    fun thePageSetsTheTitleAndHidesOrShowsTheBar() {
        val (web, page) = openPage()
        // setHeader sets the title bar's text from the JSON title.
        page.setHeader("{\"title\":\"Mid-autumn offers\"}")
        pass(50)
        assertEquals("Mid-autumn offers", web.title_view.findViewById<TextView>(R.id.txt_title).text.toString())

        // show false hides the whole title bar.
        page.controlAppToolbar("{\"show\":false}")
        pass(50)
        assertEquals(View.GONE, web.title_view.visibility)
        // show true brings the bar back, and a title in the same call replaces the text.
        page.controlAppToolbar("{\"show\":true,\"title\":\"Pay\"}")
        pass(50)
        assertEquals(View.VISIBLE, web.title_view.visibility)
        assertEquals("Pay", web.title_view.findViewById<TextView>(R.id.txt_title).text.toString())
    }

    @Test
    fun thePaymentResultOpensTheOrderWithItsStatus() {
        val (_, page) = openPage()
        // A result naming an order opens that order's detail with the status passed through.
        page.payResultNotice("{\"orderId\":\"EJ202612100001\",\"status\":\"SUCCESS\"}")
        pass(50)
        val paid = nextStarted()!!
        assertEquals(OrderDetailActivity::class.java.name, paid.component!!.className)
        assertEquals("EJ202612100001", paid.getStringExtra("order_id"))
        assertEquals("SUCCESS", paid.getStringExtra("status"))

        // Any other answer is a failure; without an orderId the page's own order is meant.
        page.payResultNotice("{\"status\":\"CANCELLED\"}")
        pass(50)
        val failed = nextStarted()!!
        assertEquals("EJ202612100001", failed.getStringExtra("order_id"))
        // CANCELLED maps to FAILURE, and the order falls back to the one given to navigate.
        assertEquals("FAILURE", failed.getStringExtra("status"))
    }

    @Test
    fun aCookieIsReadByItsOwnName() {
        CookieManager.getInstance().setCookie("https://sso.example", "token=abc")
        // old_token contains "token" in its name, so only an exact name match returns abc.
        CookieManager.getInstance().setCookie("https://sso.example", "old_token=xyz")
        assertEquals("abc", CookieUtils.getCookieValue("https://sso.example", "token"))
    }
}
