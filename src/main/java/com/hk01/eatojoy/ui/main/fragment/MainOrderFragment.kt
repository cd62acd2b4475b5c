/*
 * Fragment for the Orders tab. On its first lazy load it builds a ViewPager of three OrderFragment
 * pages and ties it to the tab strip. orderTypes and titleIds are matched by index, so page i gets
 * the i-th filter string and the i-th title. When the tab is shown again, the current page is told
 * it is visible.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonFragment
import com.hk01.eatojoy.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_main_order.*

/**
 * Orders tab: three OrderFragment lists in a pager, in progress ("1,2,3,4,8"), done or cancelled
 * ("5,6,7") and after-sale ("after_sale").
 */
class MainOrderFragment : CommonFragment() {

    // Each string is passed unchanged to OrderFragment.newInstance. The two arrays must keep the
    // same length and order.
    private val orderTypes = arrayOf("1,2,3,4,8", "5,6,7", "after_sale")
    private val titleIds = intArrayOf(R.string.order_tab_progress, R.string.order_tab_finished, R.string.order_tab_after_sale)

    override fun getContentViewId(): Int = R.layout.fragment_main_order

    override fun widgetListener() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        StatusBarUtils.setStatusBarColor(view_status_bar_order)
        // The limit is set to the page count, which keeps all three lists alive while the user
        // switches tabs.
        vp_main_order.offscreenPageLimit = orderTypes.size
        vp_main_order.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = OrderFragment.newInstance(orderTypes[position])

            override fun getCount(): Int = orderTypes.size

            override fun getPageTitle(position: Int): CharSequence = getString(titleIds[position])
        }
        tab_main_order.setupWithViewPager(vp_main_order)
    }

    /** Showing the tab reaches the pager's current page, as the pager's own page changes do. */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Assigning the hint again to the page that already has it calls that page's
        // setUserVisibleHint, so its visibility handling runs even though the pager itself did not
        // change page.
        childFragmentManager.fragments.firstOrNull { it.userVisibleHint }?.userVisibleHint = true
    }
}
