/*
 * Defines the callbacks of the coupon history screen: one page of coupons, which may be null, or a
 * failure message that may also be null.
 */
package com.hk01.eatojoy.ui.coupon.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.CouponListModel

interface HistoryCouponContract {

    interface View : BaseContract.BaseView {
        fun onHistoryCouponListSuccess(list: List<CouponListModel.CouponModel>?)

        fun onHistoryCouponListFail(message: String?)
    }
}
