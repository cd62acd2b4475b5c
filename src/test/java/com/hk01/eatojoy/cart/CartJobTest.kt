/*
 * Runs once through the cart of store 201: two foods are added, one is removed after confirming, a
 * pick-up time is chosen, a coupon is applied, and the order is checked out. The totals follow
 * from the prices in the comments: 2 x 45 + 38 = 128, then 90 once the wonton row is gone, then 70
 * after the 20 coupon. The last step reads the order the backend recorded and checks its status
 * and coupon fee.
 */
package com.hk01.eatojoy.cart

import android.widget.EditText
import com.bigkoo.pickerview.lib.WheelView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.cart.PickTimeDialogFragment
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalTime
import java.time.ZoneId

/** The cart of two foods, a row deleted after asking, a pick-up time, a coupon code, checkout to the payment page. */
class CartJobTest : CartJobSupport() {

    @Test
    fun cartShowsTheFoodsTakesATimeAndACouponAndChecksOutToThePaymentPage() {
        logIn()
        addToCart("201", "20102", 2)   // beef brisket noodles, 2 x $45
        addToCart("201", "20101", 1)   // wonton noodles, $38
        // Two rows, not three units: each distinct food is one row.
        val cart = openCart("201", 2)
        assertTrue(cart.tv_cart_shop_name.text.endsWith("Noodle House 01"))
        assertEquals("$128.00", cart.tv_check_out_price.text.toString())
        screenshot(cart, "cart")

        // long press on the wonton noodles: asks first, then the stand-in's total drops to $90
        rows(cart.rv_cart_product)[1].performLongClick()
        confirmLatestDialog()
        // The row count and the new total are awaited together, since the total changes only after
        // the cart reloads.
        waitFor("the row deleted") { cart.getProductAdapter().itemCount == 1 && cart.tv_check_out_price.text.toString() == "$90.00" }

        // the pick-up time: the first slot at least half an hour away
        cart.ll_pick_time.performClick()
        // pass gives the dialog fragment time to attach before it is looked up by its tag.
        pass(100)
        val picker = cart.supportFragmentManager.findFragmentByTag("pick_time") as PickTimeDialogFragment
        val hours = picker.view!!.findViewById<WheelView>(R.id.wv_pick_hour)
        // Takes the earliest allowed time in Hong Kong as HH:mm text so it compares with the wheel
        // items as strings; at 14:07 it gives "14:37", and the first item not less than that is
        // chosen.
        val soon = LocalTime.now(ZoneId.of("Asia/Hong_Kong")).plusMinutes(30).toString().substring(0, 5)
        // first throws if no hour item is late enough.
        val index = (0 until hours.adapter.itemsCount).first { hours.adapter.getItem(it).toString() >= soon }
        hours.currentItem = index
        picker.view!!.findViewById<android.view.View>(R.id.tv_pick_time_confirm).performClick()
        assertEquals(hours.adapter.getItem(index).toString(), cart.tv_cart_pick_time.text.toString())

        // a wrong code is refused, WELCOME20 takes $20 off
        cart.ll_shopping_cart_coupon.performClick()
        // The request intent is kept so returnResult can later deliver the coupon screen's answer
        // under it.
        val request = nextStarted()!!
        val coupons = launch(CouponListActivity::class.java, request)
        val code = coupons.findViewById<EditText>(R.id.et_content)
        code.setText("NOSUCHCODE")
        coupons.findViewById<android.view.View>(R.id.txt_add_coupon).performClick()
        waitFor("the wrong code refused") { latestToast() == "優惠碼不存在" }
        code.setText("WELCOME20")
        coupons.findViewById<android.view.View>(R.id.txt_add_coupon).performClick()
        waitFor("the code added") { coupons.isFinishing }
        // The finished coupon screen's result goes back to the cart, which then shows 90 - 20 =
        // 70.
        returnResult(coupons, cart, request)
        assertEquals("$70.00", cart.tv_check_out_price.text.toString())
        assertEquals(app.getString(R.string.cart_coupon_code, "新用戶\$20優惠"), cart.tv_use_coupon.text.toString())

        // checkout: an order on the stand-in, and its payment page opened
        cart.tv_check_out.performClick()
        // Checkout starts the page only after the order is made, so the test polls until a
        // WebActivity intent is queued.
        waitFor("the payment page") { shadowOf(app).peekNextStartedActivity()?.component?.className == WebActivity::class.java.name }
        val page = nextStarted()!!
        val orderId = page.getStringExtra("web.order_id")!!
        // The page URL ends with the order id from the extras, which ties the page to the backend
        // order read below.
        assertTrue(page.getStringExtra("web.url")!!.endsWith("pay?orderId=$orderId"))
        val order = backend.order(orderId)!!
        assertEquals(1, order.getIntValue("order_status"))
        // The coupon fee is a double, so it is compared within 0.001.
        assertEquals(20.0, order.getDoubleValue("coupons_fee"), 0.001)
    }
}
