/*
 * Binds coupon rows of a push list from one shared layout. It fills the limit, validity and title,
 * and builds a money text in two sizes.
 */
package com.hk01.eatojoy.ui.main.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.PushModel

class PushAdapter : BaseRecyclerAdapter<PushModel.CouponModel>() {

    override fun onBindViewHolder(holder: ViewHolder?, model: PushModel.CouponModel?, position: Int) {
        // Empty placeholder models keep their row slot but are hidden with INVISIBLE, so the space
        // stays taken.
        if (holder == null || model == null) return
        if (model.isEmpty) {
            holder.getView<View>(R.id.ll_root).visibility = View.INVISIBLE
            return
        }

        // Rows are recycled, so a row hidden for an empty model must be made visible again here.
        holder.setVisible(R.id.ll_root, true)
        holder.setText(R.id.tv_spend_limit, holder.itemView.context.getString(R.string.use_limit, model.limitMoney))
        holder.setText(R.id.tv_validate, model.validityPeriod)
        holder.setText(R.id.tv_title, model.couponName)

        holder.getView<TextView>(R.id.tv_money).let {
            // For a discount, the value is 32dp and the appended suffix 16dp; for example, value
            // "8" gives spans [0,1) and [1,end).
            if (model.isCouponDiscount) {
                val string = holder.itemView.context.getString(R.string.txt_discount)
                val src = model.couponTypeValue + string
                val ssb = SpannableString(src)
                ssb.setSpan(AbsoluteSizeSpan(32, true), 0, model.couponTypeValue.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(16, true), model.couponTypeValue.length, src.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = ssb
            } else {
                // Otherwise the first character of the formatted string is 16dp and the rest 32dp.
                // The string must be at least one character long, or the first setSpan fails.
                val src = holder.itemView.context.getString(R.string.sign_money, model.couponTypeValue)
                val ssb = SpannableString(src)
                ssb.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(AbsoluteSizeSpan(32, true), 1, src.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = ssb
            }
        }
    }

    /**
     * Every position uses the same item layout.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_push
    }
}
