/*
 * Binds refund log entries to rows of a vertical timeline. The first row is highlighted with a
 * visible dot, a white top line and a highlight title colour. The last row hides its connector
 * line below. Reason and comment rows are hidden when empty. The reason is wrapped in the
 * refuse_reason template, except on the last row.
 */
package com.hk01.eatojoy.ui.refund

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseXRecyclerAdapter
import com.hk01.eatojoy.model.ReFundScheduleModel

class ReFundScheduleAdapter(mContext: Context) : BaseXRecyclerAdapter<ReFundScheduleModel.LogDataBean>(mContext) {
    override fun getConvertViewRes(viewType: Int): Int {
        return R.layout.adapter_refund_schedule
    }

    override fun getItemView(holder: BaseXRecyclerAdapter.BaseXViewHolder?, position: Int) {
        val vLineTop = holder?.findView<View>(R.id.ling_top)
        val vLine = holder?.findView<View>(R.id.line)
        val vRedDot = holder?.findView<View>(R.id.red_dot)
        val txtTitle = holder?.findView<TextView>(R.id.txt_title)
        val txtrefund_reason = holder?.findView<TextView>(R.id.txt_refund_reason)
        val txt_refund_detail = holder?.findView<TextView>(R.id.txt_refund_detail)
        val txt_date = holder?.findView<TextView>(R.id.txt_date)
        val item = data[position]
        // Only the top row is highlighted; every other row gets a grey top line and a plain title
        // colour.
        if (position == 0) {
            vRedDot?.visibility = View.VISIBLE
            vLineTop?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            txtTitle?.setTextColor(ContextCompat.getColor(context, R.color.color_ff5477))
        } else {
            vRedDot?.visibility = View.GONE
            vLineTop?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_eeeeee))
            txtTitle?.setTextColor(ContextCompat.getColor(context, R.color.color_585858))
        }
        if (data.size > 0) {
            // With three entries, position 2 hides its connector, so the line stops at the final
            // step.
            if (position == data.size - 1) {
                vLine?.visibility = View.INVISIBLE
            } else {
                vLine?.visibility = View.VISIBLE
            }
        } else {
            vLine?.visibility = View.INVISIBLE
        }
        txtTitle?.text = item?.node_name
        // A null or empty reason hides the reason row entirely.
        if (TextUtils.isEmpty(item?.reason)) {
            txtrefund_reason?.visibility = View.GONE
        } else {
            txtrefund_reason?.visibility = View.VISIBLE
            // The last entry carries an already formatted reason
            if (position == data.size - 1) {
                txtrefund_reason?.text = item?.reason ?: ""
            } else {
                // Earlier entries hold a bare reason, so it is wrapped here; a null reason becomes
                // an empty argument.
                txtrefund_reason?.text = context.getString(R.string.refuse_reason, item?.reason ?: "")
            }
        }
        if (TextUtils.isEmpty(item?.comment)) {
            txt_refund_detail?.visibility = View.GONE
        } else {
            txt_refund_detail?.visibility = View.VISIBLE
            // The comment is wrapped in the refund_describtion template, and its row is shown only
            // when the comment is not empty.
            txt_refund_detail?.text = context.getString(R.string.refund_describtion, item?.comment ?: "")
        }
        txt_date?.text = item?.action_time
    }
}
