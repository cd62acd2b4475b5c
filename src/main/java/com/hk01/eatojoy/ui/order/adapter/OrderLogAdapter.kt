/*
 * Binds one entry of an order's log timeline, showing the node name, the action time as month-day
 * hour:minute and an optional comment. The row position picks the timeline decoration: the last
 * row gets the red dot and the highlight colour, the first row hides the upper connecting line,
 * and the last row makes the lower line invisible.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.text.TextUtils
import android.view.View
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderLogModel
import com.hk01.eatojoy.utils.DateUtil

class OrderLogAdapter: BaseRecyclerAdapter<OrderLogModel.LogDataModel>() {


    override fun getLayoutId(position: Int): Int {
        return R.layout.item_order_log
    }
    override fun onBindViewHolder(holder: ViewHolder?, t: OrderLogModel.LogDataModel?, position: Int) {
        if (holder == null || t == null) {
            return
        }

        holder.setText(R.id.tvId, t.nodeName)
        holder.setText(R.id.tv_date, DateUtil.format(t.actionTime, "MM-dd HH:mm"))
        if (TextUtils.isEmpty(t.comment)) {
            holder.setVisible(R.id.tv_mark, false)
        } else {
            holder.setVisible(R.id.tv_mark, true)
            holder.setText(R.id.tv_mark, t.comment)
        }
        // The colour is set in both branches because rows are recycled, and a row that was once
        // the last would otherwise keep the highlight.
        if (position == (datas.size - 1)) {
            holder.setVisible(R.id.red_dot, true)
            holder.setTextColorRes(R.id.tvId, R.color.color_ff5477)
        } else {
            holder.setVisible(R.id.red_dot, false)
            holder.setTextColorRes(R.id.tvId, R.color.color_585858)
        }

        if (position == 0) {
            holder.setVisible(R.id.ling_top, false)
        } else {
            holder.setVisible(R.id.ling_top, true)
        }


        if (position == (datas.size - 1)) {
            holder.setVisible(R.id.red_dot, true)
            // INVISIBLE, unlike GONE, keeps the line's space in the layout.
            holder.getView<View>(R.id.line).visibility = View.INVISIBLE
        } else {
            holder.setVisible(R.id.line, true)
        }
    }




}
