/*
 * Handles the expand and collapse click on an order row through the row's ToggleAnimator, except
 * for orders whose amountType is ONLY_ONE_WITHOUT_ITEM.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.view.View
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.utils.ToggleAnimator

class ToggleClickListener(private val model: OrderListModel.OrderModel, private val animator: ToggleAnimator) : View.OnClickListener {
    // A single goods row without side dishes has nothing to expand.
    override fun onClick(v: View?) {
        if (model.amountType != OrderListModel.OrderModel.ONLY_ONE_WITHOUT_ITEM) {
            animator.toggle()
        }
    }
}
