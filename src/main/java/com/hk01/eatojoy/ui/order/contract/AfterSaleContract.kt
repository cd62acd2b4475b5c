/*
 * Pairs a presenter call that sends an order's refund type, reason and picture with view callbacks
 * reporting success with a model or failure.
 */
package com.hk01.eatojoy.ui.order.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.AfterSaleModel

class AfterSaleContract{

    interface View: BaseContract.BaseView {
        fun afterSaleSuccess(model:AfterSaleModel?)
        fun afterSaleFail(message:String?)
    }

    interface Presenter {
        fun afterSale(order_id: String, refund_type: Int, refund_reason: String, refund_picture: String)
    }
}
