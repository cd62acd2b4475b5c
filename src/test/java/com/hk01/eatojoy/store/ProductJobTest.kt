package com.hk01.eatojoy.store

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import kotlinx.android.synthetic.main.activity_product.*
import kotlinx.android.synthetic.main.activity_store_detail.*
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 9, from Home as a user goes: a food's options are chosen by its rules, it is added to the cart, the store's cart bar and its Home row show it. */
class ProductJobTest : StoreJobSupport() {

    @Test
    fun optionsChosenByTheRulesAddTheFoodAndTheStoreCartBarShowsIt() {
        logIn()
        val (main, storeRequest, store) = openStoreFromHome()
        val (request, product) = openFood(store, 1, "港式奶茶 Milk tea")
        assertEquals(7, options(product).size) // two packages, 2 + 3 options
        assertFalse("hot or cold must be chosen first", canAdd(product))
        screenshot(product, "product")

        tapOption(product, "凍 Cold")
        assertTrue(canAdd(product))
        product.iv_product_add.performClick()
        assertEquals("2", product.tv_product_num.text.toString())
        assertEquals("$40.00", shownPrice(product))
        product.et_product_note.setText("少冰")
        product.tv_add_to_cart.performClick()
        waitUntil("the food added") { product.isFinishing }
        assertEquals(2, backend.cartCount("101"))

        // the product screen's result reaches the goods list, which updates the store's cart bar
        shadowOf(store).receiveResult(request, shadowOf(product).resultCode, shadowOf(product).resultIntent)
        pass(200)
        assertEquals(Activity.RESULT_OK, shadowOf(product).resultCode)
        assertEquals(View.VISIBLE, store.cl_vendor_to_cart.visibility)
        assertEquals("2", store.tv_vendor_cart_count.text.toString())
        assertEquals("$40.00", store.tv_vendor_cart_price.text.toString())
        screenshot(store, "store_with_cart")
        store.tv_vendor_to_cart.performClick()
        assertEquals(ShoppingCartActivity::class.java.name, nextStarted()!!.component!!.className)

        // back on Home, the store's row shows the cart count
        store.onBackPressed()
        shadowOf(main).receiveResult(storeRequest, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        pass(200)
        val row = main.rv_main_home.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("2", row.findViewById<TextView>(R.id.tv_restaurant_cart_count).text.toString())
    }
}
