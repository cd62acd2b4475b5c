/*
 * Shows a one-button alert with fixed, partly colored text, and picks the confirm action from the
 * error code given to the constructor. Code 5002 closes the activity. Codes 5003 and 5005 refetch
 * the food detail with argument 1. Any other code only closes the dialog. The negative button
 * closes it as well.
 */
package com.hk01.eatojoy.ui.product.dialog

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.ui.cart.dialog.Strategy
import com.hk01.eatojoy.ui.product.ProductPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert

class DialogNotAddToCart(
        var code: Int): Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert {
        val res = baseActivity.resources
        val content = SpanUtils.colorText(res.getString(R.string.product_re_choose), 14, 20, res.getColor(R.color.color_151517))
        return DialogHelper.alertSingleDialog(baseActivity, content, object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                // Dismissal comes before the code check, so the dialog closes for every code.
                dialog?.dismiss()
                if (code == 5002) {
                    //直接返回上一页
                    baseActivity.finish()
                } else if (code == 5003 || code == 5005) {
                    //重新获取商品详情
                    // Reloads only when the presenter is a ProductPresenter.
                    if (basePresenter is ProductPresenter) {
                        // Vendor and food ids come from the presenter's own fields, so the same
                        // item is refetched.
                        basePresenter.getFoodDetail(basePresenter.mVendorId, basePresenter.mFoodId, 1)
                    }
                }
            }

            override
            fun onNegativeClick() {
                super.onNegativeClick()
                dialog?.dismiss()
            }
        })
    }
}
