/*
 * Takes one order from checkout to the payment page, then feeds the page's result straight to
 * JsAppHandlers, as the page's script would. The same success message is sent twice. Before the
 * backend has the payment, the detail screen shows a refusal and the order stays unpaid; after
 * markPaid, it reaches the waiting-accept status. The card page is then checked: loads to another
 * host are held back, loads on the app's host go through, and a bind success closes the screen.
 */
package com.hk01.eatojoy.cart

import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Checkout opens the payment page; what the page reports is confirmed with the stand-in (unpaid until paid). */
class PayJobTest : CartJobSupport() {

    @Test
    fun aPaymentLeftUnpaidIsReportedUnpaidAndAPaidOneIsConfirmed() {
        logIn()
        addToCart("201", "20103", 1)   // fish ball noodles, $35
        val cart = openCart("201", 1)
        cart.tv_check_out.performClick()
        waitFor("the payment page") { shadowOf(app).peekNextStartedActivity() != null }
        val page = started(WebActivity::class.java)
        // The page keeps the order id, total and source it was started with; the total is the one
        // food, 35.
        val orderId = page.getOrderId()
        assertEquals(35.0, page.getTotalPrice(), 0.001)
        assertEquals("cart.pay", page.getSource())

        // the page says it is done, but the stand-in was never paid
        JsAppHandlers(page).payResultNotice("{\"status\":\"SUCCESS\",\"orderId\":\"$orderId\"}")
        // Each report starts the order detail screen, whether or not the payment is confirmed.
        val unpaid = started(OrderDetailActivity::class.java)
        waitFor("the confirmation refused") { latestToast() == "訂單尚未支付" }
        // The detail loads after the screen is up, so its order id is awaited.
        waitFor("the order shown") { unpaid.tv_order_id.text == orderId }
        // The backend's own order record still says unpaid.
        assertFalse(backend.order(orderId)!!.getBooleanValue("paid"))

        // once the stand-in has the payment, the same answer is confirmed and the order moves on
        backend.markPaid(orderId)
        JsAppHandlers(page).payResultNotice("{\"status\":\"SUCCESS\",\"orderId\":\"$orderId\"}")
        val paid = started(OrderDetailActivity::class.java)
        // Once paid, the status text equals the waitting_accept string.
        waitFor("the paid order") { paid.tv_order_status.text == app.getString(R.string.waitting_accept) }

        // the card page from the Me tab closes when the page reports the card bound
        com.hk01.eatojoy.ui.main.activity.MainActivity.launch(app, 2)
        val main = launch(com.hk01.eatojoy.ui.main.activity.MainActivity::class.java, nextStarted()!!)
        // aiv_me_card on the Me tab starts the card-binding screen.
        main.findViewById<android.view.View>(R.id.aiv_me_card).performClick()
        val card = started(com.hk01.eatojoy.ui.pay.BindCreditCardActivity::class.java)
        // links stay on the card page's host: another site's page neither loads nor gets the token
        val web = card.findViewById<android.webkit.WebView>(R.id.webview)
        val webShadow = shadowOf(web)
        val bindPage = webShadow.lastLoadedUrl
        // The foreign URL is passed to the client and then reported finished; the 600 ms pass
        // gives any delayed load time to happen.
        web.webViewClient.shouldOverrideUrlLoading(web, "https://pay.elsewhere.example/card")
        web.webViewClient.onPageFinished(web, "https://pay.elsewhere.example/card")
        pass(600)
        // The last loaded URL is unchanged, so neither the other host's page nor any token script
        // was loaded.
        assertEquals(bindPage, webShadow.lastLoadedUrl)
        web.webViewClient.shouldOverrideUrlLoading(web, "https://app.mealorder.example/bindCard/verify")
        // A URL on the app's host is loaded by the client itself.
        assertEquals("https://app.mealorder.example/bindCard/verify", webShadow.lastLoadedUrl)
        web.webViewClient.onPageFinished(web, "https://app.mealorder.example/bindCard/verify")
        pass(600)
        // After a page on that host finishes, the last load is whatever JsAppHandlers.getToken()
        // returns, so the token goes only to that host.
        assertEquals(JsAppHandlers.getToken(), webShadow.lastLoadedUrl)
        JsAppHandlers(card).bindCardSuccess("")
        // bindCardSuccess finishes the screen at once, with no wait.
        assertEquals(true, card.isFinishing)
    }
}
