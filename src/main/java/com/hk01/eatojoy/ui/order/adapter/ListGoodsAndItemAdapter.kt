/*
 * Binds a compact order product row that shows only the product name, the quantity and its side
 * items, with no prices or divider handling. The side items go into a nested, non-scrolling
 * RecyclerView whose ItemAdapter is created once per row view and refilled on every bind.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderDetailModel

class ListGoodsAndItemAdapter: BaseRecyclerAdapter<OrderDetailModel.GoodsItem>() {


    override fun getLayoutId(position: Int): Int {
        return R.layout.item_list_goods_and_item
    }

    override fun onBindViewHolder(holder: ViewHolder?, t: OrderDetailModel.GoodsItem?, position: Int) {
        if (holder == null || t == null) return
        //商品名称
        holder.setText(R.id.tv_order_item_goods_name, t.productName)

        //数量x1
        holder.setText(R.id.tv_order_item_goods_quality, R.string.order_plus_quality, t.productCounts)
        // 配菜的菜单
        // 配菜的展示
        val childRecyclerView: RecyclerView = holder.getView(R.id.rv_item)
        childRecyclerView.run {
            isNestedScrollingEnabled = false  //不滑动
            var itemAdapter: ItemAdapter?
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
    }
}
