/*
 * Decides whether a product can be ordered right now and toggles two views: view is shown when it
 * can be ordered, and textView is shown with a reason when it cannot. When operatingStatus is not
 * 1, the case goes to StoreCloseUtils and the result is false. An open store with an empty
 * saleTime counts as orderable. Otherwise the current time is checked against each comma-separated
 * "start~end" range, and the first matching range goes to showStockTextView, which can still
 * refuse when stock has run out.
 */
package com.hk01.eatojoy.ui.product

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.FoodDetailModel
import com.hk01.eatojoy.ui.vendor.StoreCloseUtils
import com.hk01.eatojoy.utils.DateUtil

object ProductOutSaleUtils {

    fun productIsOutSale(view: View, textView: TextView, model: FoodDetailModel): Boolean {
        val operatingStatus = model.operatingStatus
        val bussinessTime = model.businessTime
        val saleTime = model.saleTime
        if (operatingStatus != 1) {
            // 商店是关店的
            StoreCloseUtils.vendorIsClose(view, textView, operatingStatus, bussinessTime)
            return false
        } else {
            // 商店正在营业, 需要判断商品的供应时段
            if (TextUtils.isEmpty(saleTime)) {
                view.visibility = View.VISIBLE
                textView.visibility = View.GONE
                return true
            } else {
                // 不为空
                val saleTimes = saleTime.split(",")
                // The current time goes through DateUtil's format and parse pair, with the same ""
                // pattern the range bounds use, and is then cut to seconds so that it compares on
                // the same scale as the bounds.
                var currentTime = DateUtil.parseMillis(DateUtil.formatTime(System.currentTimeMillis() / 1000, ""), "")

                currentTime /= 1000
                val list = ArrayList<String>()
                for (s in saleTimes) {
                    // Each entry must contain "~", or split[1] throws IndexOutOfBoundsException.
                    val split = s.split("~")
                    var startTime = DateUtil.parseMillis(split[0], "")
                    startTime /= 1000
                    var endTime = DateUtil.parseMillis(split[1], "")
                    endTime /= 1000
                    // Bound strings are collected for every range checked, whether it matches or
                    // not, so they can be listed in the message below.
                    list.add(split[0])
                    list.add(split[1])

                    // A start that parses positive with an end that parses negative is handled as
                    // a period spanning midnight. Any other range whose end is below its start
                    // never matches.
                    if (startTime > 0 && endTime < 0) {
                        // 供应时段跨越零点
                        if ((startTime <= currentTime && 57599L >= currentTime) || (-28800L <= currentTime && endTime >= currentTime)) {
                            return showStockTextView(model, view, textView)
                        }

                    } else if (endTime >= startTime) {
                        if (startTime <= currentTime && endTime >= currentTime) {
                            return showStockTextView(model, view, textView)
                        }
                    }
                }

                view.visibility = View.GONE
                textView.visibility = View.VISIBLE

                // Example: "a~b,c~d" fills list with 4 strings and uses the two-period text. With
                // three or more ranges, the text falls back to businessTime split on "~".
                if (list.size == 4) {
                    textView.text = textView.resources.getString(R.string.product_supply_time_two, list[0], list[1], list[2], list[3])
                } else if (list.size == 2) {
                    textView.text = textView.resources.getString(R.string.product_supply_time_one, list[0], list[1])
                } else {
                    val thisTime = bussinessTime.split("~")
                    textView.text = textView.resources.getString(R.string.product_supply_time_one, thisTime[0], thisTime[1])
                }
                return false
            }

        }
    }

    /**
     * A second gate after a sale period has matched, so that a product in its period can still be
     * shown as out of stock.
     */
    private fun showStockTextView(model: FoodDetailModel, view: View, textView: TextView): Boolean {
        val limited = model.limitedStock
        val stock = model.stock
        // Only limited stock at zero blocks the order. With limitedStock other than 1, a stock of
        // 0 still counts as orderable.
        if (limited == 1 && stock == 0) {
            view.visibility = View.GONE
            textView.visibility = View.VISIBLE
            textView.setText(R.string.product_out_stock)
            return false
        }
        view.visibility = View.VISIBLE
        textView.visibility = View.GONE
        return true
    }

}
