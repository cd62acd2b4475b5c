/*
 * Checks the cart's rules by feeding CartModel objects built here straight into the cart screen
 * and its presenter. A real cart is loaded first so the screen exists. row, option and cartOf set
 * only the fields these rules read, and cartOf always sets priceTotal to 112, so the shown total
 * comes from that field and not from the rows. Other tests take the backend offline, or replay an
 * error code through ResponseDispatcher, to check that failures are reported and the loading
 * dialog goes away. The last test checks the age question and the refused total at checkout.
 */
package com.hk01.eatojoy.cart

import android.graphics.Paint
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.CartModel
import com.hk01.eatojoy.model.CartPackageModel
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.ui.cart.PickTimeDialogFragment
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.cart.dialog.ResponseDispatcher
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_shopping_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** ShoppingCartPresenter's and the cart rows' rules: prices, stock states, pick-up times, checkout refusals, the age check. */
class CartRulesTest : CartJobSupport() {

    /**
     * Uses the name as the id, and sets the original price equal to the price unless init changes
     * it; status is the product status code the row turns into its stock label.
     */
    private fun row(name: String, price: Double, num: Int, status: Int, init: CartProductModel.() -> Unit = {}) = CartProductModel().apply {
        id = name; this.name = name; this.price = price; originalPrice = price; productNum = num; productStatus = status; init()
    }

    private fun option(price: Double) = CartPackageModel().apply {
        // One option group holding a single choice at the given price, with status 2 on the
        // choice.
        sonPackageList = arrayListOf(CartPackageModel.SonPackageModel().apply { name = "opt$price"; this.price = price; status = 2 })
    }

    private fun cartOf(vararg rows: CartProductModel) = CartModel().apply {
        shopName = "shop"; shopAddress = ""; lat = ""; lon = ""; vendorDistance = "0"; mealTime = "00:00~23:59"
        // priceTotal is fixed at 112, whatever the rows add up to.
        vendorType = 1; expiryDateValue = ""; productList = rows.toList(); priceTotal = 112.0
    }

    /**
     * A logged-in cart with one backend row, so the screen and presenter are up before the test
     * replaces what they show.
     */
    private fun loadedCart(): ShoppingCartActivity {
        logIn()
        addToCart("201", "20101", 1)
        return openCart("201", 1)
    }

    @Test
    fun rowsPriceOptionsPerUnitStrikeTheOriginalOnOfferAndShowTheirStockStates() {
        val cart = loadedCart()
        cart.showCartView(cartOf(
                row("offer", 20.0, 2, 1) { originalPrice = 25.0; offerType = 1; setHasPackage(true); packageList = arrayListOf(option(3.0), option(5.0)) },
                row("soldout", 10.0, 3, 3),
                row("short", 10.0, 3, 4) { limitedStock = 1; stock = 2 },
                row("again", 10.0, 1, 9)))
        val shown = rows(cart.rv_cart_product)
        assertEquals(4, shown.size)
        fun text(row: Int, id: Int) = shown[row].findViewById<TextView>(id)
        // The options are priced per unit: (20 + 3 + 5) x 2 = 56.
        assertEquals("$56.00", text(0, R.id.tv_cart_product_item_price).text.toString())
        // The struck original price adds the options the same way: (25 + 3 + 5) x 2 = 66.
        assertTrue(text(0, R.id.tv_cart_product_original_price).text.contains("66.00"))
        // An offer row that is in stock shows no status label.
        assertEquals(View.GONE, text(0, R.id.tv_product_status).visibility)
        // Without an offer, the original price is hidden.
        assertEquals(View.GONE, text(1, R.id.tv_cart_product_original_price).visibility)
        assertEquals(app.getString(R.string.shopping_cart_sold_out), text(1, R.id.tv_product_status).text.toString())
        // Sold out (status 3) also strikes the name through.
        assertTrue(text(1, R.id.tv_cart_product_item_name).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        // Status 4 with limited stock puts the remaining stock, 2, in the label and leaves the
        // name unstruck.
        assertEquals(app.getString(R.string.shopping_cart_out_stock, "2"), text(2, R.id.tv_product_status).text.toString())
        assertFalse(text(2, R.id.tv_cart_product_item_name).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(app.getString(R.string.shopping_cart_choose_again), text(3, R.id.tv_product_status).text.toString())
        // The total is priceTotal, 112, not the sum of the rows.
        assertEquals("$112.00", cart.tv_check_out_price.text.toString())
    }

    @Test
    fun pickUpTimesFollowTheStockingDaysTheBusinessHoursAndMidnight() {
        val cart = loadedCart()
        // The presenter is called directly; setPickTime fills the pick-up label and enables or
        // disables checkout.
        val presenter = cart.presenter!!
        // Opens the pick-time dialog and returns its day and hour wheels. The fragment is found by
        // tag, so the previous dialog must be dismissed before calling this again.
        fun wheels(): Pair<WheelView, WheelView> {
            cart.ll_pick_time.performClick()
            pass(100)
            val view = (cart.supportFragmentManager.findFragmentByTag("pick_time") as PickTimeDialogFragment).view!!
            return view.findViewById<WheelView>(R.id.wv_pick_day) to view.findViewById<WheelView>(R.id.wv_pick_hour)
        }
        // In seconds, as CartModel.time is; one day ahead is now + 86400.
        val now = System.currentTimeMillis() / 1000

        // pre-order shop, stock takes a day: three days from tomorrow, each 10:00 to 11:00 in 10-minute steps
        presenter.setPickTime(CartModel().apply {
            vendorType = 2; time = now; stockingTimeType = 2; stockingTime = 1; bookTimeValue = "2"; businessTime = "10:00~11:00"; weekSet = ""
        })
        // The first slot is tomorrow's date at the start of business hours.
        assertEquals(DateUtil.formatDateYMD(now + 86400) + " 10:00", cart.tv_cart_pick_time.text.toString())
        assertTrue(cart.tv_check_out.isEnabled)
        val (days, hours) = wheels()
        assertEquals(3, days.adapter.itemsCount)
        // Ten-minute steps from 10:00 to 11:00, both ends included, give seven items, the last at
        // index 6.
        assertEquals(7, hours.adapter.itemsCount)
        assertEquals("11:00", hours.adapter.getItem(6).toString())
        (cart.supportFragmentManager.findFragmentByTag("pick_time") as PickTimeDialogFragment).dismiss()
        // pass lets the dismissal finish, so the next wheels() call finds a new fragment.
        pass(100)

        // no business hours: no time, no checkout
        presenter.setPickTime(CartModel().apply {
            vendorType = 2; time = now; stockingTimeType = 2; stockingTime = 1; bookTimeValue = "2"; businessTime = ""; weekSet = ""
        })
        // With an empty businessTime there are no slots: the label shows the time-error text.
        assertEquals(app.getString(R.string.shopping_cart_time_error), cart.tv_cart_pick_time.text.toString())
        assertFalse(cart.tv_check_out.isEnabled)

        // weekly plan, stock takes three hours: at 10:00 the first slot is 13:00
        presenter.setPickTime(CartModel().apply {
            // A fixed time parsed from text keeps the result independent of the clock; useWeek 1
            // takes the hours from weekSet, which is why businessTime is empty.
            vendorType = 2; time = DateUtil.parseSeconds("2030-01-07 10:00", "yyyy-MM-dd HH:mm"); useWeek = 1; stockingTimeType = 1; stockingTime = 3
            // Builds a JSON array with one entry for each day 1 to 7, each open 08:00 to 20:00.
            bookTimeValue = "1"; businessTime = ""; weekSet = (1..7).joinToString(",", "[", "]") { "{\"day\":$it,\"time\":[{\"start\":\"08:00\",\"end\":\"20:00\"}]}" }
        })
        // Under this plan the label holds only the time, with no date in front.
        assertEquals("13:00", cart.tv_cart_pick_time.text.toString())

        // a take-away window past midnight: tonight's part under today, the early hours under tomorrow
        presenter.setPickTime(CartModel().apply { vendorType = 1; mealTime = "22:05~02:00" })
        assertEquals("22:05", cart.tv_cart_pick_time.text.toString())
        val (days2, hours2) = wheels()
        assertEquals(2, days2.adapter.itemsCount)
        assertEquals(listOf("22:05", "22:20"), (0..1).map { hours2.adapter.getItem(it).toString() })
        // Today's last item is 23:50, so midnight falls under the second day.
        assertEquals("23:50", hours2.adapter.getItem(hours2.adapter.itemsCount - 1).toString())
        // the day wheel turned one step (as a fling settles), the hour wheel shows tomorrow's 00:00 to 02:00
        WheelView::class.java.getDeclaredMethod("finishSettle", Int::class.java).apply { isAccessible = true }.invoke(days2, 1)
        // 00:00 to 02:00 in ten-minute steps, both ends included, is 13 items.
        assertEquals(13, hours2.adapter.itemsCount)
    }

    @Test
    fun aDeleteOrAnInvalidRowsClearCutOffByTheNetworkIsToldAndTakesTheLoadingAway() {
        val cart = loadedCart()
        // True while any LoadingDialog is showing; each failure path must leave this false.
        fun loading() = ShadowDialog.getShownDialogs().any { it is LoadingDialog && it.isShowing }
        backend.setOffline(true)
        // Counting toasts before each step lets the wait detect a new one, whatever its text.
        var toasts = ShadowToast.shownToastCount()
        rows(cart.rv_cart_product)[0].performLongClick()
        confirmLatestDialog()
        waitFor("the delete refused") { ShadowToast.shownToastCount() > toasts }
        assertFalse(loading())

        // checkout refused for invalid rows: clearing them fetches the cart first
        toasts = ShadowToast.shownToastCount()
        // The dispatcher comes from getInstance(), so it is cleared before code 2000 is replayed
        // to it, as for a checkout refused over invalid rows.
        ResponseDispatcher.getInstance().clear()
        ResponseDispatcher.getInstance().dispatch(BaseResponse().apply { code = 2000 }, cart, cart.presenter!!, false)
        // Confirming starts the clearing, which fetches the cart first, and that fetch fails while
        // the backend is offline.
        confirmLatestDialog()
        waitFor("the cart fetch refused") { ShadowToast.shownToastCount() > toasts }
        assertFalse(loading())
    }

    @Test
    fun checkoutAsksTheAgeForAlcoholAndAStaleTotalIsRefusedAndReloaded() {
        logIn()
        addToCart("102", "2003", 1)   // sake, $88, at a shop that sells alcohol
        val cart = openCart("102", 1)
        // With alcohol in the cart, checkout first shows the age question and does not start the
        // payment page yet.
        cart.tv_check_out.performClick()
        val age = ShadowDialog.getLatestDialog()
        age.findViewById<View>(R.id.tv_right).performClick()     // "no"
        pass(500)
        // Answering no must start nothing; the 500 ms pass gives any start time to show up.
        assertNull(shadowOf(app).peekNextStartedActivity())

        // the cart changed elsewhere: the total the screen holds is refused (2003), confirming reloads it
        addToCart("102", "2003", 1)
        cart.tv_check_out.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_left).performClick()   // "yes, of age"
        waitFor("the price-change dialog") {
            // Only the first four characters of the price-change string are matched, so the dialog
            // is found whatever text follows them.
            ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<TextView>(R.id.tv_content)?.text?.contains(app.getString(R.string.shopping_cart_price_change).take(4)) == true }
        }
        // the changed part of the note stands out in its own colour
        val note = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text
        // Exactly one colour span is required; text that is not Spanned yields null and fails.
        assertEquals(1, (note as? Spanned)?.getSpans(0, note.length, ForegroundColorSpan::class.java)?.size)
        confirmLatestDialog()
        // 2 x 88 = 176 once the cart reloads.
        waitFor("the new total") { cart.tv_check_out_price.text.toString() == "$176.00" }

        cart.tv_check_out.performClick()
        // Answering yes with the current total lets checkout go on to the payment page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_left).performClick()
        waitFor("the payment page") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
