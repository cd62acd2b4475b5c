/*
 * Centred dialog that shows pushed coupons in a list backed by PushAdapter, with a total line
 * above the list. The layout is built once in init, and setData can then be called again to
 * replace what is shown. Closing goes through the overridden dismiss, and confirming also opens
 * the coupon list.
 */
package com.hk01.eatojoy.ui.main.dialog

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.PushModel
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.main.adapter.PushAdapter
import com.hk01.eatojoy.utils.SystemBarUtils

/** 推送红包弹窗: the coupons the server handed out, listed through PushAdapter. **/
class PushCouponDialog(val context: Activity, themeResId: Int = R.style.dialog_default) : Dialog(context, themeResId) {
    private val pushAdapter = PushAdapter()
    private val tvTotal: TextView

    init {
        setCancelable(true)
        // The back key cancels the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false)
        val view = View.inflate(context, R.layout.dialog_push_coupon, null)
        // The width is the screen width less 56dp, so the centred dialog keeps a margin on both
        // sides. The height follows the content.
        addContentView(view,
                LinearLayout.LayoutParams(SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(56f), ViewGroup.LayoutParams.WRAP_CONTENT))
        window?.setGravity(Gravity.CENTER)
        tvTotal = view.findViewById(R.id.tv_push_total)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_push_coupon)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = pushAdapter
        view.findViewById<View>(R.id.iv_push_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.tv_push_confirm).setOnClickListener {
            dismiss()
            // The dialog is dismissed before the coupon list opens, with the last argument set to
            // true.
            CouponListActivity.launch(context, null, null, null, true)
        }
    }

    fun setData(model: PushModel) {
        tvTotal.text = context.getString(R.string.push_coupon_total, model.totalValue)
        // The old items are cleared first, so repeated calls replace the list instead of adding to
        // it.
        pushAdapter.itemManager.clean()
        pushAdapter.itemManager.addItems(model.list)
    }

    override fun show() {
        // Nothing is shown once the host activity is finishing.
        if (!context.isFinishing) {
            super.show()
        }
    }

    override fun dismiss() {
        // Dismissing only happens while the dialog is showing and the activity is still alive, so
        // the close and confirm buttons can call this without any check of their own.
        if (!context.isFinishing && isShowing) {
            super.dismiss()
        }
    }
}
