/*
 * Binds one ordered product row: its name, an optional note, the quantity, a current price, a
 * struck-through original price and a nested list of its side items. The unit prices of the
 * product and of every entry in son are summed, then multiplied by productCounts, so the prices
 * shown cover the whole line. The nested RecyclerView keeps one ItemAdapter per recycled row view
 * and is refilled on each bind. The divider is hidden only on the last row.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.graphics.Paint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderDetailModel
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.SpanUtils

class GoodsAndItemAdapter: BaseRecyclerAdapter<OrderDetailModel.GoodsItem>() {


    override fun getLayoutId(position: Int): Int {
        return R.layout.item_goods_and_item
    }

    override fun onBindViewHolder(holder: ViewHolder?, t: OrderDetailModel.GoodsItem?, position: Int) {
        if (holder == null || t == null) return
        var tvOriginalPrice = holder.getTextView(R.id.tv_original_price)
        // 价格
        var tvDiscountPrice = holder.getTextView(R.id.tv_discount_price)
        //商品名称
        holder.setText(R.id.tv_order_item_goods_name, t.productName)
        // 备注信息
        if (TextUtils.isEmpty(t.productMsg)) {
            holder.setVisible(R.id.tv_product_msg, false)
        } else {
            holder.setVisible(R.id.tv_product_msg, true)
            holder.setText(R.id.tv_product_msg, t.productMsg)
        }

        // Worked example: a product at 30.00 with son items at 5.00 and 0.00 and productCounts 2
        // gives (30 + 5 + 0) * 2 = 70.00, and the original prices are summed and multiplied the
        // same way.
        var itemPrice = NumberParser.safeParseDouble(t.productPrice)
        var itemOriginalPrice = NumberParser.safeParseDouble(t.productOriginalPrice)

        if (t.son != null && t.son.isNotEmpty()) {
            for (item in t.son) {
                itemPrice += NumberParser.safeParseDouble(item.productPrice)
                itemOriginalPrice += NumberParser.safeParseDouble(item.productOriginalPrice)
            }
        }

        val originalPrice = itemOriginalPrice * NumberParser.safeParseInt(t.productCounts)
        val price = itemPrice * NumberParser.safeParseInt(t.productCounts)

        // 删除线价格
        if (NumberParser.formatTwoDecimals(price) != NumberParser.formatTwoDecimals(originalPrice)) {
            holder.setVisible(R.id.tv_original_price, true)
            tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.setVisible(R.id.tv_original_price, false)
        }

        //数量x1
        holder.setText(R.id.tv_order_item_goods_quality, R.string.order_plus_quality, t.productCounts)

        //现价
        val spannableString = SpanUtils.setSizeSpans(ResourceUtils.getFormattedString(R.string.sign_money, NumberParser.formatTwoDecimals(price)), 0, 1, 10, 16)
        tvDiscountPrice.text = spannableString
        // 删除线价格
        holder.setText(R.id.tv_original_price, R.string.sign_money, NumberParser.formatTwoDecimals(originalPrice))
        // 配菜的展示
        val childRecyclerView: RecyclerView = holder.getView(R.id.rv_item)
        childRecyclerView.run {
            isNestedScrollingEnabled = false  //不滑动
            var itemAdapter: ItemAdapter? = null
            // A recycled holder already carries the ItemAdapter from an earlier bind, so that
            // adapter is reused and only its data is replaced below.
            if (adapter == null) {
                itemAdapter = ItemAdapter()
                layoutManager = LinearLayoutManager(childRecyclerView.context)
                adapter = itemAdapter
            } else {
                itemAdapter = adapter as ItemAdapter
            }

            // 清空后重新填充配菜
            itemAdapter?.itemManager?.clean()
            t.son?.run {
                itemAdapter?.itemManager?.addItems(this)
            }
        }


        // The last position has no row below it, so it gets no divider.
        if (position == (datas.size - 1)) {
            holder.setVisible(R.id.v_divider, false)
        } else {
            holder.setVisible(R.id.v_divider, true)
        }
    }
}
