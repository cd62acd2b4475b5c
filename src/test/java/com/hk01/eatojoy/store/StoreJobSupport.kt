/*
 * Gives the store and product tests shared ways to reach a store page, either through its launch
 * method or by tapping through Home. It also opens a product screen by tapping a food row. Each
 * opener waits until the page has content before it returns, so the lookups that follow find lists
 * that are already filled. The list helpers read the adapters' datas and use an index found there
 * as the adapter position to click, so datas and the shown rows must line up one to one.
 */
package com.hk01.eatojoy.store

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.main.HomeJobTestBase
import com.hk01.eatojoy.model.FoodModel
import com.hk01.eatojoy.model.FoodPackage
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.product.ProductAdapter
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailAdapter
import com.hk01.eatojoy.ui.vendor.VendorPagerAdapter
import kotlinx.android.synthetic.main.activity_product.*
import kotlinx.android.synthetic.main.activity_store_detail.*
import kotlinx.android.synthetic.main.fragment_main_home.*
import org.junit.Assert.assertEquals

/** What the store and product tests share: opening a store as its callers do, its food rows, a food's option rows. */
abstract class StoreJobSupport : HomeJobTestBase() {

    /** Opens the store the way the favourites, search and order screens do (StoreDetailActivity.launch). */
    fun openStore(vendorId: String): StoreDetailActivity {
        StoreDetailActivity.launch(app, vendorId)
        val store = launch(StoreDetailActivity::class.java, nextStarted()!!)
        // Elvis binds tighter than > in Kotlin, so this reads (count ?: 0) > 0: a pager without an
        // adapter counts as empty and the wait goes on.
        waitUntil("the store's menu") { store.vp_vendor.adapter?.count ?: 0 > 0 }
        pass(300)
        return store
    }

    /** Home with a location, then a tap on its first vendor (Kam Wah Cafe): the store, with the intent Home started it by. */
    fun openStoreFromHome(): Triple<MainActivity, Intent, StoreDetailActivity> {
        val main = startMain()
        chooseLocation(main)
        waitUntil("the home list") { vendorNames(main.rv_main_home).isNotEmpty() }
        // Scrolling first makes sure the holder at position 4 is laid out, since
        // findViewHolderForAdapterPosition gives null for rows that are not.
        main.rv_main_home.scrollToPosition(4) // after Home's 4 header rows
        pass(200)
        main.rv_main_home.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // The intent Home started is used to create the store and is also returned, so tests can
        // check what Home put into it.
        val intent = nextStarted()!!
        val store = launch(StoreDetailActivity::class.java, intent)
        waitUntil("the store's menu") { store.vp_vendor.adapter?.count ?: 0 > 0 }
        pass(300)
        return Triple(main, intent, store)
    }

    /** The goods list of one category tab. */
    fun goods(store: StoreDetailActivity, tab: Int): RecyclerView =
            (store.vp_vendor.adapter as VendorPagerAdapter).getItem(tab).view!!.findViewById(R.id.rv_store_goods)

    /**
     * Only FoodModel entries count; other kinds of entries in datas are left out, so the result
     * holds food names alone.
     */
    fun foodNames(list: RecyclerView): List<String> =
            (list.adapter as StoreDetailAdapter).datas.filterIsInstance<FoodModel>().map { it.name }

    /** Taps the food's row in the tab; returns the product screen it starts, with the intent that started it. */
    fun openFood(store: StoreDetailActivity, tab: Int, name: String): Pair<Intent, ProductActivity> {
        // The tab is made current before its list is read, so its page is the one showing.
        store.vp_vendor.currentItem = tab
        pass(300)
        val list = goods(store, tab)
        // The index in datas is used directly as the adapter position. It is -1 when no food has
        // that name, and then the lookup below finds no holder and the !! fails the test.
        val position = (list.adapter as StoreDetailAdapter).datas.indexOfFirst { it is FoodModel && it.name == name }
        list.scrollToPosition(position)
        pass(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = nextStarted()!!
        // The target is checked before the screen is created, so a tap that opens some other
        // screen fails here with the class name.
        assertEquals(ProductActivity::class.java.name, intent.component!!.className)
        val product = launch(ProductActivity::class.java, intent)
        waitUntil("the food's detail") { product.tv_product_name.text.toString().isNotEmpty() }
        pass(300)
        return intent to product
    }

    /** Taps the option row with that name on the product screen. */
    fun tapOption(product: ProductActivity, name: String) {
        // Unlike openFood, this does not scroll, so the option row must already be laid out;
        // otherwise the holder lookup gives null and the !! fails.
        val position = options(product).indexOfFirst { it is FoodPackage.PackageTagsModel && it.tagName == name }
        // The click goes to the row's ll_product_item view rather than to the row's root.
        product.rv_product.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<View>(R.id.ll_product_item).performClick()
        pass(100)
    }

    /**
     * The list mixes tag options with other entries, which is why every lookup above filters by
     * type.
     */
    fun options(product: ProductActivity): List<Any> = (product.rv_product.adapter as ProductAdapter).datas

    /**
     * The tests read the add button's enabled state as whether the option rules are met.
     */
    fun canAdd(product: ProductActivity) = product.tv_add_to_cart.isEnabled

    fun shownPrice(product: ProductActivity) = product.tv_product_price.text.toString()
}
