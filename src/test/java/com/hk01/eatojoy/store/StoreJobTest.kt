/*
 * Follows one store page from Home to the end, logged in. It checks the header, the two tabs and
 * their foods, then flips the favourite button twice and checks the backend after each tap. Next
 * it opens the introduction from the page's detail button and touches its map view, checking that
 * the started intent targets MapActivity with the store's name as an extra. The private tap helper
 * exists for that last step.
 */
package com.hk01.eatojoy.store

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.hk01.eatojoy.ui.map.MapActivity
import com.hk01.eatojoy.ui.vendor.StoreIntroductionActivity
import kotlinx.android.synthetic.main.activity_store_detail.*
import kotlinx.android.synthetic.main.activity_store_introduction.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** A store opened from Home shows its categories and foods, turns favourite, and its introduction opens the map. */
class StoreJobTest : StoreJobSupport() {

    @Test
    fun aStoreFromHomeShowsItsMenuTogglesFavouriteAndItsIntroductionOpensTheMap() {
        logIn()
        // openStoreFromHome returns Home, the intent and the store; only the store is needed here.
        val store = openStoreFromHome().third
        assertEquals(2, store.tab_layout_store.tabCount)
        assertEquals("金華茶餐廳 Kam Wah Cafe", store.tv_store_name.text.toString())
        assertEquals(listOf("餐包", "飲品"), (0..1).map { store.tab_layout_store.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("菠蘿油 Pineapple bun with butter", "豬扒包 Pork chop bun"), foodNames(goods(store, 0)))
        assertEquals(listOf("港式奶茶 Milk tea", "鴛鴦 Yuenyeung"), foodNames(goods(store, 1)))
        // The cart bar is checked as hidden before anything has been added.
        assertEquals(View.GONE, store.cl_vendor_to_cart.visibility)
        screenshot(store, "store")

        // Kam Wah is already a favourite: one tap removes it, the next adds it again
        assertTrue(store.title_view_vendor.imgRightNew.isSelected)
        store.title_view_vendor.rightNewBtn.performClick()
        // The test waits on the icon's state first and only then checks that the backend agrees.
        waitUntil("the favourite removed") { !store.title_view_vendor.imgRightNew.isSelected }
        assertFalse(backend.isFavourite("101"))
        store.title_view_vendor.rightNewBtn.performClick()
        waitUntil("the favourite added") { store.title_view_vendor.imgRightNew.isSelected }
        assertTrue(backend.isFavourite("101"))

        store.iv_view_vendor_detail.performClick()
        val intro = launch(StoreIntroductionActivity::class.java, nextStarted()!!)
        pass(300)
        assertEquals("旺角弼街47號地舖", intro.tv_vendor_detail_address.text.toString())
        // The last child of the business-time layout holds the hours line checked here.
        assertEquals("00:00~23:59", (intro.ll_vendor_business_time.getChildAt(intro.ll_vendor_business_time.childCount - 1) as android.widget.TextView).text.toString())
        screenshot(intro, "store_introduction")
        // A real down-and-up pair is sent instead of performClick, so the map view's own touch
        // handling runs.
        tap(intro.map_view_vendor)
        val map = nextStarted()!!
        assertEquals(MapActivity::class.java.name, map.component!!.className)
        // The map screen is checked only through its intent and is never created.
        assertEquals("金華茶餐廳 Kam Wah Cafe", map.getStringExtra(MapActivity.KEY_VENDOR_NAME))

    }

    /**
     * Builds the touch by hand: ACTION_DOWN at now and ACTION_UP 50 ms later, both at the view's
     * centre with no meta state. A view that has not been laid out has width and height 0, so the
     * touch then lands on its top-left corner.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
