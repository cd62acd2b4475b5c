/*
 * Builds a confirm-only alert only when the activity is a ProductActivity and the presenter is a
 * ProductPresenter. Confirming refetches the food detail with argument 2, where DialogNotAddToCart
 * passes 1.
 */
package com.hk01.eatojoy.ui.product.dialog

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.ui.cart.dialog.Strategy
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.product.ProductPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.widget.dddialog.alert.DDDialogAlert

class DialogProductUnsatisfied : Strategy() {

    override fun initDialog(baseActivity: BaseActivity<out BasePresenter<*>>, basePresenter: BasePresenter<*>): DDDialogAlert? {
        if (baseActivity is ProductActivity && basePresenter is ProductPresenter) {
            return DialogHelper.alertSingleDialog(baseActivity, baseActivity.getString(R.string.product_re_choose_dialog), object : DialogHelper.OnConfirmClickListener() {
                override fun onPositiveClick() {
                    // Unlike the other strategies, this handler does not dismiss the dialog.
                    basePresenter.getFoodDetail(basePresenter.mVendorId, basePresenter.mFoodId, 2)
                }
            })
        }
        // Any other activity/presenter pairing gets no dialog, so callers must handle null.
        return null
    }

}
