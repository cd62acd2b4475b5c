/*
 * Handles the answers to the alcohol age check: the left button starts checkout for the activity's
 * vendor, and the other button does nothing here.
 */
package com.hk01.eatojoy.ui.cart

import android.view.View
import com.hk01.eatojoy.ui.search.DialogHelper

/**
 * Age confirmation before checking out a cart with alcohol. "Yes" is the left button, which
 * DialogHelper reports as onNegativeClick; only that answer goes on to checkout.
 */
class ProhibitionConfirmListener(private val activity: ShoppingCartActivity,
                                 private val presenter: ShoppingCartPresenter,
                                 private val view: View) : DialogHelper.OnConfirmClickListener() {

    /**
     * The other answer starts nothing, so checkout is not reached from this dialog.
     */
    override fun onPositiveClick() {
    }

    override fun onNegativeClick() {
        // The parent handler runs first, then checkout starts with the vendor id read from the
        // activity at tap time.
        super.onNegativeClick()
        presenter.checkOut(activity.vendorId, view)
    }
}
