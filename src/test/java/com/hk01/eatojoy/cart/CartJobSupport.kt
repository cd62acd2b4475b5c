/*
 * Helpers the cart, coupon and pay tests build on. addToCart sends the same API request the app
 * sends and blocks until it succeeds. openCart starts the cart screen the way the app does and
 * waits for its rows, and the other helpers move between screens by hand. Every helper that reads
 * nextStarted() consumes the next queued intent, so callers must use them in the order the screens
 * start.
 */
package com.hk01.eatojoy.cart

import android.app.Activity
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.model.AddProductModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the cart, pay and coupon job tests share: foods put in the cart as ProductPresenter puts them, the cart screen. */
abstract class CartJobSupport : JobTest() {

    /** user/cart/add of a food without option packages, as ProductPresenter.postCartAdd sends it. */
    fun addToCart(vendorId: String, foodId: String, count: Int) {
        // Set only in onSuccess; the wait below polls it, so the request has succeeded before the
        // helper returns.
        var done = false
        ApiRequests.addToCart(caller, vendorId, foodId, count, ArrayList(), "", object : ResponseObserver<AddProductModel>() {
            override fun onSuccess(t: AddProductModel?) { done = true }
            // An error fails the test at once instead of leaving waitUntil to time out.
            override fun onError(error: String?) = throw AssertionError(error)
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable?) {}
        })
        waitUntil("$foodId added to the cart") { done }
    }

    /** The cart of the store, opened as StoreDetailActivity's cart bar opens it, loaded. */
    fun openCart(vendorId: String, rows: Int): ShoppingCartActivity {
        // Under the test runner this only queues the intent; the next line takes that intent and
        // runs the screen from it.
        ShoppingCartActivity.launchForResult(app, vendorId, 0)
        val cart = launch(ShoppingCartActivity::class.java, nextStarted()!!)
        waitFor("the cart's $rows rows") { cart.getProductAdapter().itemCount == rows }
        dismissReminder()
        return cart
    }

    /** The first-order tutorial over the cart (an image dialog): two taps take it away. */
    fun dismissReminder() {
        // Only a showing dialog whose content's first child is an ImageView counts as the
        // tutorial; if none is found, the helper returns without tapping.
        val reminder = ShadowDialog.getShownDialogs().lastOrNull {
            it.isShowing && it.findViewById<android.view.ViewGroup>(android.R.id.content)?.getChildAt(0) is android.widget.ImageView
        } ?: return
        val image = reminder.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        image.performClick()
        image.performClick()
        // Two taps must be enough to close it, or the assertion fails.
        assertEquals(false, reminder.isShowing)
    }

    /** Runs the screen the last tap started, which must be of this type. */
    fun <T : Activity> started(type: Class<T>): T {
        val intent = nextStarted()!!
        assertEquals(type.name, intent.component!!.className)
        return launch(type, intent)
    }

    /** Hands the finished screen's result back to the screen that started it. */
    fun returnResult(from: Activity, to: Activity, request: android.content.Intent) {
        assertEquals(true, from.isFinishing)
        // receiveResult replays the finished screen's result code and data under the intent it was
        // started with, as onActivityResult would receive them.
        shadowOf(to).receiveResult(request, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    }
}
