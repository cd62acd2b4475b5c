/*
 * Builds one goods fragment per menu tab and exposes the fragments to a ViewPager, with the tab
 * names as page titles. setData must run before the pager is used; it rebuilds two parallel lists,
 * fragmentList and tabModelList, that share indices. While it distributes the foods into tabs, it
 * also marks foods outside their category's sale time. It also finds the tab and the row of a food
 * id, which give the initial page and the scroll position.
 */
package com.hk01.eatojoy.ui.vendor

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.TextUtils
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.FoodModel
import com.hk01.eatojoy.model.VendorDetailTabModel
import com.hk01.eatojoy.utils.DateUtil

class VendorPagerAdapter(fm: FragmentManager)
    : FragmentPagerAdapter(fm)
{
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Kept in step with fragmentList so getPageTitle can read a name at the same index as the
     * fragment.
     */
    private val tabModelList = ArrayList<VendorDetailTabModel.TabModel>()

    override fun getItem(position: Int) = fragmentList[position]

    override fun getCount() = fragmentList.size


    /**
     * Returns the index of the tab that holds foodId, or 0 if no tab holds it; if several tabs do,
     * the last one wins.
     */
    fun setData(
            timestamp: Long,
            foodId: String,
            tabModelList: List<VendorDetailTabModel.TabModel>,
            foodModelList: List<FoodModel>,
            vendorBusinessTime: String,
            contentType: String,
            lat: String,
            lon: String,
            vendorType: Int
    ): Int {
        this.tabModelList.clear()
        this.tabModelList.addAll(tabModelList)
        fragmentList.clear()

        // With no tabs both lists stay empty and the pager has no pages.
        if (tabModelList.isEmpty()) {
            return 0
        }

        // vendor type 1 shows category headers and checks the supply time
        val showCategory = vendorType == 1
        var selectedTabIndex = 0
        tabModelList.forEachIndexed { index, tabModel ->
            val goodsList = ArrayList<BaseModel>()
            val categoryId = tabModel.id
            // The tab at index 0 with id 0 is not given a fallback sale time or a header row;
            // every other tab gets both.
            if (index != 0 || categoryId != 0) {
                if (TextUtils.isEmpty(tabModel.saleTime)) {
                    tabModel.saleTime = vendorBusinessTime
                }
                if (showCategory) {
                    goodsList.add(tabModel)
                }
            }

            var focusGoodsIndex = 0
            var hasFindGoodsId = false
            for (goodsModel in foodModelList) {
                //判断非供应时间
                if (showCategory && categoryId != 0 && goodsModel.type == 0) {
                    if (goodsModel.originalType == categoryId) {
                        goodsModel.isNonSupplyTime = nonSupplyTime(tabModel.saleTime, timestamp)
                    }
                }
                // A food appears in a tab only when its type equals the tab id.
                if (categoryId == goodsModel.type) {
                    goodsList.add(goodsModel)
                    if (TextUtils.equals(foodId, goodsModel.id)) {
                        selectedTabIndex = index
                        hasFindGoodsId = true
                    }

                    // Counts the rows before foodId in this tab: for foods A, B, C with foodId B,
                    // A raises the index to 1 and counting stops at B. If foodId is not in the
                    // tab, the index ends at the tab's food count.
                    if (!hasFindGoodsId) {
                        focusGoodsIndex++
                    }
                }
            }
            // With showCategory the index is shifted by one, so in the example above it becomes 2.
            if (showCategory) {
                focusGoodsIndex++
            }

            val fragment = GoodsFragmentFactory.newInstance(
                    goodsList,
                    contentType,
                    lat,
                    lon,
                    focusGoodsIndex
            )
            fragmentList.add(fragment)
        }
        notifyDataSetChanged()
        return selectedTabIndex
    }

    override fun getPageTitle(position: Int) = tabModelList[position].name


    /**
     * saleTimeStr holds comma-separated "HH:mm~HH:mm" ranges laid on the date of timestamp, and
     * each item needs a "~" for times[1] to exist. The comparison against seconds treats timestamp
     * as seconds. An empty string counts as outside the supply time.
     */
    private fun nonSupplyTime(saleTimeStr: String, timestamp: Long): Boolean {
        if (TextUtils.isEmpty(saleTimeStr)) {
            return true
        }

        var nonSupplyTime = true
        val formatDate = DateUtil.formatDateYMD(timestamp)
        for (item in saleTimeStr.split(",")) {
            val times = item.split("~")
            val startTimeStamp = DateUtil.parseMillis(formatDate + " " + times[0], "yyyy-MM-dd HH:mm") / 1000L
            val endTimeStamp = DateUtil.parseMillis(formatDate + " " + times[1], "yyyy-MM-dd HH:mm") / 1000L
            // Once a range contains timestamp the flag stays false, because the condition also
            // needs it to be true. For "10:00~14:00,17:00~21:00" at 12:00 the first range clears
            // it. The bounds are inclusive.
            if (nonSupplyTime && (startTimeStamp > timestamp || endTimeStamp < timestamp)) {
                nonSupplyTime = true
            } else {
                nonSupplyTime = false
            }
        }
        return nonSupplyTime
    }
}
