/*
 * Defines the callbacks a coupon list screen gets from its presenter: the loaded list or a failure
 * message, and the result of adding a coupon code.
 */
package com.hk01.eatojoy.ui.coupon.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.CouponAddModel
import com.hk01.eatojoy.model.CouponListModel

interface CouponContract {

    interface View : BaseContract.BaseView {
        /**
         * The list may be null when the server sent no list.
         */
        fun getCouponListSuccessful(list: MutableList<CouponListModel.CouponModel>?)

        /**
         * The message may be null.
         */
        fun getCouponListFailed(message: String?)

        /**
         * Gets the added coupon's data, which is never null here.
         */
        fun addCouponSuccessful(model: CouponAddModel)

        /**
         * Called when adding a code failed, so the input can be used again.
         */
        fun addCouponFailed()
    }
}
