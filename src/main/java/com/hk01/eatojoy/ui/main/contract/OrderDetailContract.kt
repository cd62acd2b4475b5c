/*
 * Declares the order detail screen's MVP contract, pairing each presenter request with the view
 * callbacks that carry its result. Detail rows come back as a mixed ArrayList<Any>, so the view
 * decides how each entry is drawn. Besides detail, cancel and the payment confirmation, the
 * presenter can fetch the order log, share info and the order-again check, each with its own view
 * callback.
 */
package com.hk01.eatojoy.ui.main.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.OrderLogModel
import com.hk01.eatojoy.model.ShareInfoModel

/**
 * The order detail screen.
 */
interface OrderDetailContract {

    interface View : BaseContract.BaseView {
        fun showOrderDetail(list: ArrayList<Any>?)
        fun showOrderDetailError(message: String?)
        fun updateOrderStatusSuccess()
        fun cancelOrderSuccess()
        fun showOrderLog(list: List<OrderLogModel.LogDataModel>?)
        fun showShareInfo(model: ShareInfoModel?)
        fun showAnotherOrder(merchantsId: String, isProductNumZero: Boolean)
        fun showAnotherOrderError(message: String?)
    }

    interface Presenter {
        fun getOrderDetail(orderId: String?, showloading: Boolean)
        fun cancelOrder(orderId: String?, orderStatus: Int)
        fun confirmPayment(orderId: String)
        fun getOrderLog(orderId: String?)
        fun getShareInfo()
        fun getAnotherOrder(orderId: String?, merchantsId: String)
    }
}
