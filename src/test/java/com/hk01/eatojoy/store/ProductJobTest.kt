/*
 * Follows one user through a store, starting from Home. A milk tea's options must satisfy its rule
 * before it can be added. Added twice with a note, it shows on the store's cart bar. A bun is
 * added and then deleted in the cart, and the food row badges follow. Finally the store's Home row
 * shows the cart count. Each screen started for a result is run, and its result is handed back to
 * the screen that asked, before the next check. badge finds a food's row in a tab's list by name.
 */
package com.hk01.eatojoy.store

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.FoodModel
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailAdapter
import kotlinx.android.synthetic.main.activity_product.*
import kotlinx.android.synthetic.main.activity_store_detail.*
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From Home, as a user goes: a food's options are chosen by its rules, it is added to the cart, the store's cart bar and its Home row show it, and the food rows follow the cart. */
class ProductJobTest : StoreJobSupport() {

    @Test
    fun optionsChosenByTheRulesAddTheFoodAndTheStoreCartBarShowsIt() {
        // Logged in, so the cart is kept on the test backend and can be counted there.
        logIn()
        val (main, storeRequest, store) = openStoreFromHome()
        // openFood returns the start request together with the running product screen, so its
        // result can be returned later.
        val (request, product) = openFood(store, 1, "港式奶茶 Milk tea")
        assertEquals(7, options(product).size) // two packages, 2 + 3 options
        // Add stays disabled until the required hot-or-cold choice is made.
        assertFalse("hot or cold must be chosen first", canAdd(product))
        screenshot(product, "product")

        tapOption(product, "凍 Cold")
        assertTrue(canAdd(product))
        product.iv_product_add.performClick()
        // Plus takes the quantity from 1 to 2.
        assertEquals("2", product.tv_product_num.text.toString())
        // The shown price covers the whole quantity: two cold milk teas total $40.00.
        assertEquals("$40.00", shownPrice(product))
        product.et_product_note.setText("少冰")
        product.tv_add_to_cart.performClick()
        waitUntil("the food added") { product.isFinishing }
        // The backend holds two items for store 101, so the quantity was sent along with the add.
        assertEquals(2, backend.cartCount("101"))

        // the product screen's result reaches the goods list, which updates the store's cart bar
        shadowOf(store).receiveResult(request, shadowOf(product).resultCode, shadowOf(product).resultIntent)
        // pass(200) lets the goods list react to the returned result before the cart bar is read.
        pass(200)
        assertEquals(Activity.RESULT_OK, shadowOf(product).resultCode)
        // The cart bar appears once the cart is not empty, showing count 2 and total $40.00.
        assertEquals(View.VISIBLE, store.cl_vendor_to_cart.visibility)
        assertEquals("2", store.tv_vendor_cart_count.text.toString())
        assertEquals("$40.00", store.tv_vendor_cart_price.text.toString())
        screenshot(store, "store_with_cart")

        // a pineapple bun too, deleted again in the cart: back from the cart, its row's badge goes
        val (bunRequest, bun) = openFood(store, 0, BUN)
        // The bun is added straight away with its default quantity of 1.
        bun.tv_add_to_cart.performClick()
        waitUntil("the bun added") { bun.isFinishing }
        shadowOf(store).receiveResult(bunRequest, shadowOf(bun).resultCode, shadowOf(bun).resultIntent)
        pass(200)
        // The bun's row in tab 0 shows its cart count.
        assertEquals("1", badge(store, 0, BUN).text.toString())
        store.tv_vendor_to_cart.performClick()
        val cartRequest = nextStarted()!!
        // The cart is run from the request the cart button recorded.
        val cart = launch(ShoppingCartActivity::class.java, cartRequest)
        waitUntil("the cart's two rows") { cart.getProductAdapter().itemCount == 2 }
        // The row of product 1001 is found by id, since the cart's row order is not fixed here.
        val bunRow = cart.getProductAdapter().datas.indexOfFirst { it.productId == "1001" }
        // A long press on the bun's row asks to delete it, and tv_right confirms.
        cart.findViewById<RecyclerView>(R.id.rv_cart_product).findViewHolderForAdapterPosition(bunRow)!!.itemView.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_right).performClick()
        // The total falls back to the milk tea's $40.00 once the bun is gone.
        waitUntil("the bun deleted") { cart.findViewById<TextView>(R.id.tv_check_out_price).text.toString() == "$40.00" }
        cart.onBackPressed()
        // Back from the cart, its result goes to the store so the food rows can refresh.
        shadowOf(store).receiveResult(cartRequest, shadowOf(cart).resultCode, shadowOf(cart).resultIntent)
        pass(200)
        // The deleted bun's badge is hidden, and the milk tea's still shows 2.
        assertEquals(View.GONE, badge(store, 0, BUN).visibility)
        assertEquals("2", badge(store, 1, "港式奶茶 Milk tea").text.toString())
        assertEquals("2", store.tv_vendor_cart_count.text.toString())

        // back on Home, the store's row shows the cart count
        store.onBackPressed()
        // The store's result reaches Home, which updates that store's row.
        shadowOf(main).receiveResult(storeRequest, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        pass(200)
        // Position 4 of the Home list is taken as the opened store's row.
        val row = main.rv_main_home.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("2", row.findViewById<TextView>(R.id.tv_restaurant_cart_count).text.toString())
    }

    /** The cart-count badge of the food's row in the tab. */
    private fun badge(store: StoreDetailActivity, tab: Int, name: String): TextView {
        // goods gives the food list of the given tab.
        val list = goods(store, tab)
        // The row is found by the food's name among the adapter's FoodModel items; -1 when absent
        // makes the lookup below fail.
        val position = (list.adapter as StoreDetailAdapter).datas.indexOfFirst { it is FoodModel && it.name == name }
        // The `!!` fails if the row is not bound.
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tv_store_product_quality)
    }

    private companion object {
        /**
         * The bun's name as listed in the store and shown on its row.
         */
        const val BUN = "菠蘿油 Pineapple bun with butter"
    }
}
