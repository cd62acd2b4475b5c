/*
 * Shows a centered, cancelable dialog that lists order log entries in a vertical RecyclerView.
 * Construction inflates the layout, sets its width to the screen width minus dpToPx(56f), and
 * wires up the adapter and close button. Callers then pass entries through initData and call show.
 * Both show and dismiss do nothing when the host Activity is null or finishing.
 */
package com.hk01.eatojoy.ui.main.dialog

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderLogModel
import com.hk01.eatojoy.ui.order.adapter.OrderLogAdapter
import com.hk01.eatojoy.utils.SystemBarUtils
import kotlinx.android.synthetic.main.dialog_order_log.*

/** 订单日志弹窗 **/
class OrderLogDialog(val context: Activity?, themeResId: Int = R.style.dialog_default) : Dialog(context!!, themeResId) {
    // Set once in initView; initData replaces its items.
    private var orderLogAdapter: OrderLogAdapter? = null

    init {
        setCancelable(true)
        // The back key still cancels the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false)
        initView()
    }

    private fun initView() {
        val inflate = View.inflate(context, R.layout.dialog_order_log, null)
        addContentView(inflate,
                LinearLayout.LayoutParams(SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(56f), ViewGroup.LayoutParams.WRAP_CONTENT))
        //设置居中显示
        window?.setGravity(Gravity.CENTER)
        orderLogAdapter = OrderLogAdapter()
        rv_order_log.layoutManager = LinearLayoutManager(context)
        rv_order_log.adapter = orderLogAdapter

        iv_close.setOnClickListener { dismiss() }
    }

    fun initData(list: List<OrderLogModel.LogDataModel>?) {
        // Clears the existing entries before adding, so repeated calls replace the list instead of
        // appending to it.
        orderLogAdapter?.itemManager?.clean()
        orderLogAdapter?.itemManager?.addItems(list)
    }

    override fun show() {
        // Showing a dialog on a finishing Activity can throw a bad window token error, so the call
        // is skipped then.
        if (context != null && !context.isFinishing) {
            super.show()
        }
    }

    override fun dismiss() {

        // The isShowing check skips the call when the window was never shown or is already gone.
        if (context != null && !context.isFinishing && isShowing) {
            super.dismiss()
        }
    }

}
