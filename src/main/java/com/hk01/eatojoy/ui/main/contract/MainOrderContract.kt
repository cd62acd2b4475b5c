/*
 * Declares the order tab's MVP contract: the presenter requests for an order list page, a cancel
 * and an order-again check, and the view callbacks that report each result or failure message. The
 * list request takes the status filter as a string, and the after-sales status and page number as
 * ints.
 */
package com.hk01.eatojoy.ui.main.contract

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.OrderListModel

/**
 * The order tab: list by type, cancel, and order again.
 */
interface MainOrderContract {

    interface View : BaseContract.BaseView {
        fun showOrderList(model: OrderListModel?)
        fun showOrderListFailed(msg: String?)
        fun cancelOrderSuccess()
        /**
         * Both values are handed back to the view, so the screen can react to the merchant and to
         * whether the product count came back as zero.
         */
        fun showAnotherOrder(merchantsId: String, isProductNumZero: Boolean)
        fun showAnotherOrderFailed(msg: String?)
    }

    interface Presenter {
        fun getAnotherOrder(orderId: String?, merchantsId: String)
        fun getOrderList(orderStatus: String?, afterSalesStatus: Int, page: Int, showloading: Boolean)
        fun cancelOrder(orderId: String?, orderStatus: Int)
    }
}
