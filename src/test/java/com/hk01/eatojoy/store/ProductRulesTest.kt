/*
 * Drives real product screens through their option rows and their add and quantity buttons, then
 * reads the screen's own state back: the add button's enabled flag, which options are ticked or
 * enabled, and the quantity and price texts. Each product is opened fresh through openProduct,
 * which waits for the option list, so the helpers that follow can find rows that are already
 * there. The supply-period test skips the screen and calls ProductOutSaleUtils directly with a
 * built FoodDetailModel. The stock test relies on the backend's cart keeping its rows between two
 * product screens in the same test.
 */
package com.hk01.eatojoy.store

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.FoodDetailModel
import com.hk01.eatojoy.model.FoodPackage
import com.hk01.eatojoy.ui.login.LoginActivity
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.product.ProductOutSaleUtils
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.widget.FilterEmojiEditText
import com.hk01.widget.dddialog.alert.DDDialogAlert
import kotlinx.android.synthetic.main.activity_product.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * The option packages' rules (packageType) as the product screen applies them, the supply periods it shows, the
 * note's emoji filter, and the login asked before adding.
 */
class ProductRulesTest : StoreJobSupport() {

    /** Opens the product screen by its own launch method, as the web page's "open product" does. */
    private fun openProduct(vendorId: String, foodId: String): ProductActivity {
        // The activity is created from the intent that nextStarted returns, and the !! fails the
        // test at once if none was started.
        ProductActivity.launch(app, vendorId, foodId, 0, "", "", "")
        val product = launch(ProductActivity::class.java, nextStarted()!!)
        // openProduct returns only once the option list is non-empty, so tapOption, enabled and
        // checked find their rows.
        waitUntil("the food's options") { options(product).isNotEmpty() }
        pass(300)
        return product
    }

    /**
     * first throws NoSuchElementException when no option has that name, so a misspelt name fails
     * instead of reading as false.
     */
    private fun enabled(product: ProductActivity, name: String) =
            options(product).filterIsInstance<FoodPackage.PackageTagsModel>().first { it.tagName == name }.isEnable

    /**
     * Gives the names of the ticked options in list order; entries of other types in the list are
     * skipped by filterIsInstance.
     */
    private fun checked(product: ProductActivity) =
            options(product).filterIsInstance<FoodPackage.PackageTagsModel>().filter { it.isChecked }.map { it.tagName }

    @Test
    fun eachPackageTypeAllowsAddingOnlyWhenItsRuleIsMet() {
        // 2: exactly one, a second pick replaces the first; 10: at most two, a third is disabled
        val milkTea = openProduct("101", "1003")
        // Nothing is ticked yet and type 2 needs exactly one, so the add button starts disabled.
        assertFalse(canAdd(milkTea))
        tapOption(milkTea, "熱 Hot")
        assertTrue(canAdd(milkTea))
        tapOption(milkTea, "凍 Cold")
        // Only Cold remains after the second pick: in a type-2 group a new pick unticks the
        // earlier one instead of breaking the rule.
        assertEquals(listOf("凍 Cold"), checked(milkTea))
        assertEquals("$20.00", shownPrice(milkTea))
        tapOption(milkTea, "少甜 Less sugar")
        tapOption(milkTea, "少冰 Less ice")
        // Two type-10 options are ticked, which is the cap, so the third is disabled while the
        // food stays addable.
        assertFalse(enabled(milkTea, "走奶 No milk"))
        assertTrue(canAdd(milkTea))
        tapOption(milkTea, "少冰 Less ice")
        // Unticking one leaves a single pick, below the cap, so the third option can be picked
        // again.
        assertTrue(enabled(milkTea, "走奶 No milk"))

        // 3: at least one; an option with 3 in stock caps the quantity at 3
        val porkChop = openProduct("101", "1002")
        assertFalse(canAdd(porkChop))
        tapOption(porkChop, "芝士 Cheese")
        assertTrue(canAdd(porkChop))
        // The quantity starts at 1, so four taps would reach 5; the 3 in stock holds the shown
        // count at 3.
        repeat(4) { porkChop.iv_product_add.performClick() }
        assertEquals("3", porkChop.tv_product_num.text.toString())
        // Unticking the only type-3 option leaves none chosen, and type 3 needs at least one.
        tapOption(porkChop, "芝士 Cheese")
        assertFalse(canAdd(porkChop))

        // 4: exactly two; with two chosen the third is disabled, with one the food cannot be added
        val salmon = openProduct("102", "2001")
        tapOption(salmon, "麵豉湯 Miso soup")
        // One pick of the two that type 4 requires is not enough.
        assertFalse(canAdd(salmon))
        tapOption(salmon, "枝豆 Edamame")
        assertTrue(canAdd(salmon))
        assertFalse(enabled(salmon, "玉子 Tamago"))
        tapOption(salmon, "枝豆 Edamame")
        assertFalse(canAdd(salmon))
        assertTrue(enabled(salmon, "玉子 Tamago"))

        // 9: at most one, none is fine; 1: anything, none is fine
        val unagi = openProduct("102", "2002")
        // With no option ticked the food can already be added, because types 9 and 1 have no
        // minimum.
        assertTrue(canAdd(unagi))
        tapOption(unagi, "溫泉蛋 Onsen egg")
        assertTrue(canAdd(unagi))
        // The one allowed pick is taken, so More rice is disabled.
        assertFalse(enabled(unagi, "加飯 More rice"))
        assertTrue(canAdd(openProduct("103", "3001")))
    }

    @Test
    fun aFoodOutsideBothSupplyPeriodsShowsBothPeriods() {
        // the next hours' periods, so that neither holds now
        val at = (1..4).map { DateUtil.formatTime(System.currentTimeMillis() / 1000 + it * 3600, "") }
        // saleTime lists each period as start~end and joins the periods with commas; both periods
        // take their times from at, in order.
        val food = FoodDetailModel().apply { operatingStatus = 1; saleTime = "${at[0]}~${at[1]},${at[2]}~${at[3]}" }
        val message = TextView(app)
        // The call returns false here and writes its notice into message; the View it gets is a
        // bare one made only for the call.
        assertFalse(ProductOutSaleUtils.productIsOutSale(View(app), message, food))
        // product_supply_time_two is filled with the four times in the same order they appear in
        // saleTime.
        assertEquals(app.getString(R.string.product_supply_time_two, at[0], at[1], at[2], at[3]), message.text.toString())
    }

    @Test
    fun aStockRefusalSetsTheQuantityToWhatCanStillBeAdded() {
        // The test logs in first, because without a login the add button leads to the login
        // screen, as the last test shows.
        logIn()
        val first = openProduct("101", "1002")
        tapOption(first, "芝士 Cheese")
        // One tap raises the quantity from 1 to 2, so two portions go into the cart.
        first.iv_product_add.performClick()
        first.tv_add_to_cart.performClick()
        // The screen finishing is the sign that the add went through.
        waitUntil("two added") { first.isFinishing }
        // cheese has 3 in stock: two more onto the cart's row of two are refused, one can still be added
        val more = openProduct("101", "1002")
        tapOption(more, "芝士 Cheese")
        more.iv_product_add.performClick()
        // Worked numbers: the cart already holds 2 and this asks for 2 more; 4 is over the stock
        // of 3, so the add is refused with a dialog.
        more.tv_add_to_cart.performClick()
        waitUntil("the stock dialog") { (ShadowDialog.getLatestDialog() as? DDDialogAlert)?.isShowing == true }
        // Tapping the dialog's tv_right button sets the quantity to 3 - 2 = 1, the most the stock
        // still allows.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        assertEquals("1", more.tv_product_num.text.toString())
        screenshot(more, "product_after_max_stock")
        more.tv_add_to_cart.performClick()
        waitUntil("one more added") { more.isFinishing }
        // 2 from the first screen plus 1 from the second gives 3, so the store's cart total now
        // equals the stock.
        assertEquals(3, backend.cartCount("101"))
    }

    @Test
    fun anEmojiPastedOverPartOfTheNoteIsTakenBackOut() {
        val product = openProduct("102", "2002")
        // The screen's note field and a FilterEmojiEditText built directly on the activity go
        // through the same check.
        for (note in listOf<EditText>(product.et_product_note, FilterEmojiEditText(product))) {
            note.setText("少冰多甜")
            // Selects 多甜, the last two characters, the way a paste over a selection would.
            note.setSelection(2, 4)
            // Editable.replace runs the field's input filters, so this takes the same path that
            // typing or pasting takes.
            note.text.replace(2, 4, "\uD83D\uDE00")
            // The covered text must survive. Refusing the emoji by putting nothing in its place
            // would still delete 多甜 and leave 少冰.
            assertEquals("少冰多甜", note.text.toString())
        }
    }

    @Test
    fun addingAsksForLoginFirstAndAddsNothing() {
        val product = openProduct("102", "2002")
        // No one is logged in, so the tap starts the login screen instead of adding.
        product.tv_add_to_cart.performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        pass(500)
        // The product screen stays open, unlike after a successful add, which finishes it.
        assertFalse(product.isFinishing)
        assertEquals(0, backend.cartCount("102"))
    }
}
