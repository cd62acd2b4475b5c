/*
 * Gives the order tests a way to create orders through the app's own request layer and to reach
 * the Orders tab's lists. makeOrder sends three requests strictly in turn: add to cart, check out,
 * then list orders. Each one waits on a shared step value before the next request goes out, and
 * the order can then be marked paid on the backend. openOrdersTab and orderList find the live list
 * fragments of the tab. handPhotos passes a picker result straight into a screen.
 */
package com.hk01.eatojoy.order

import android.support.v4.app.FragmentActivity
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import com.hk01.eatojoy.ui.main.fragment.OrderFragment
import io.reactivex.disposables.Disposable
import com.hk01.eatojoy.model.AddProductModel
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** What the order job tests share: an order made through the app's own cart and checkout requests, the orders tab. */
abstract class OrderJobSupport : JobTest() {

    /** Each caller names its answer's model in its own subclass: ApiRequest parses by that type argument. */
    private abstract inner class Answer<T : BaseResponse> : ResponseObserver<T>() {
        /**
         * Any error answer fails the test at once instead of leaving the waiting loop to run on.
         */
        override fun onError(error: String?) = throw AssertionError(error)
        override fun onComplete() {}
        override fun onSubscribe(d: Disposable?) {}
    }

    /** A pineapple bun from Kam Wah Cafe, checked out (and paid when asked): returns the new order's id. */
    fun makeOrder(paid: Boolean): String {
        // step records how far the chain has got; each onSuccess advances it, and the following
        // waitUntil holds until it does.
        var step = 0
        ApiRequests.addToCart(caller, "101", "1001", 1, ArrayList(), "", object : Answer<AddProductModel>() {
            override fun onSuccess(t: AddProductModel?) { step = 1 }
        })
        waitUntil("added to cart") { step == 1 }
        // The pick-up time is 30 minutes ahead in Hong Kong time, formatted yyyy-MM-dd HH:mm, so a
        // clock reading 12:00 gives 12:30 the same day.
        val pickUp = LocalDateTime.now(ZoneId.of("Asia/Hong_Kong")).plusMinutes(30)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        // The 10.0 here is the price the payment page later receives for vendor 101's one-item
        // order.
        ApiRequests.checkoutOrder(caller, "101", 1, 10.0, pickUp, 0.0, "", "", object : Answer<BaseResponse>() {
            override fun onSuccess(t: BaseResponse?) { step = 2 }
        })
        waitUntil("checked out") { step == 2 }
        var orderId: String? = null
        // The id is read from the first entry of the answered list, so this relies on the new
        // order being listed first.
        ApiRequests.getOrderList(caller, "1", 0, 1, object : Answer<OrderListModel>() {
            override fun onSuccess(t: OrderListModel?) { orderId = t!!.list[0].orderId }
        })
        waitUntil("order listed") { orderId != null }
        // Payment is set on the backend only; the app's payment page is not used.
        if (paid) backend.markPaid(orderId)
        return orderId!!
    }

    /** The main screen opened on the Orders tab, as MainActivity.launch(context, 1) opens it. */
    fun openOrdersTab(): MainActivity {
        MainActivity.launch(app, 1)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    /** The tab's list of one type: "1,2,3,4,8", "5,6,7" or "after_sale". */
    fun orderList(main: FragmentActivity, type: String): OrderFragment {
        val tab = main.supportFragmentManager.fragments.first { it is MainOrderFragment }
        // Each child list carries its type in its arguments, and first throws
        // NoSuchElementException if the tab has not created that list yet.
        return tab.childFragmentManager.fragments.first { it.arguments?.getString("type") == type } as OrderFragment
    }

    /** What the picker's activity result does with two photos: the screen's own onActivityResult (request 3). */
    fun handPhotos(activity: android.app.Activity) {
        // onActivityResult is protected, so it is looked up on Activity by reflection and made
        // accessible; invoke still dispatches to the screen's own override.
        val method = android.app.Activity::class.java.getDeclaredMethod("onActivityResult",
                Int::class.java, Int::class.java, android.content.Intent::class.java)
        method.isAccessible = true
        // pickedPhotos(2) supplies the result intent, delivered with request code 3 and RESULT_OK.
        method.invoke(activity, 3, android.app.Activity.RESULT_OK, pickedPhotos(2))
    }
}
