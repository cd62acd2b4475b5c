/*
 * Binds one side item of an order line, always showing its name and showing its price only when
 * the price does not format to zero.
 */
package com.hk01.eatojoy.ui.order.adapter

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderDetailModel
import com.hk01.eatojoy.utils.NumberParser

class ItemAdapter : BaseRecyclerAdapter<OrderDetailModel.GoodsItem.SonItem>() {


    override fun getLayoutId(position: Int): Int {
        return R.layout.item_goods_and_item_level
    }

    override fun onBindViewHolder(holder: ViewHolder?, t: OrderDetailModel.GoodsItem.SonItem?, position: Int) {
        if (holder == null || t == null) return
        holder.setText(R.id.tv_product, t.productName)
        val productPrice = t.productPrice
        if (!equalsZero(productPrice)) {
            holder.setVisible(R.id.tv_price, true)
            holder.setText(R.id.tv_price, R.string.order_price, t.productPrice)
        } else {
            holder.setVisible(R.id.tv_price, false)
        }
    }

    /**
     * The zero check goes through the two-decimal formatter, so any input it renders as 0.00
     * counts as zero, and onBindViewHolder then hides tv_price.
     */
    fun equalsZero(str: String): Boolean {
        return NumberParser.formatStringTwoDecimals(str).startsWith("0.00")
    }
}
