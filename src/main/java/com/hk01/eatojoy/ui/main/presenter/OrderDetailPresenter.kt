/*
 * Loads and changes one order for the order detail screen: its details, action log, share info and
 * reorder check, plus status change and payment confirmation. Each method wraps an ApiRequests
 * call in an observer and registers it with addDisposable. Most pair showLoading in onSubscribe
 * with dismissLoading in onComplete. getOrderDetail does so only when showloading is true, and
 * getShareInfo never shows loading. Results and error messages reach the screen through mView.
 */
package com.hk01.eatojoy.ui.main.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AnotherOrder
import com.hk01.eatojoy.model.OrderDetailModel
import com.hk01.eatojoy.model.OrderLogModel
import com.hk01.eatojoy.model.ShareInfoModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ListResponseObserver
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.contract.OrderDetailContract
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.ToastUtils
import io.reactivex.disposables.Disposable

class OrderDetailPresenter: BasePresenter<OrderDetailContract.View>(), OrderDetailContract.Presenter{

    /**
     * onSubscribe and onComplete test the same showloading flag, so the loading indicator is
     * either shown and dismissed or never touched.
     */
    override fun getOrderDetail(orderId: String?, showloading: Boolean) {
        addDisposable(ApiRequests.getOrderDetail(view,orderId,object: ListResponseObserver<OrderDetailModel>() {
            override fun onSubscribe(d: Disposable?) {
                if (showloading) {
                    mView?.showLoading()
                }
            }

            override fun onSuccess(list: MutableList<OrderDetailModel>?) {
                // The received list is cast to ArrayList<Any>?, and a null list reaches the view
                // as null.
                mView?.showOrderDetail(list as ArrayList<Any>?)
            }

            override fun onError(message: String?) {
                mView?.showOrderDetailError(message)
            }

            override fun onComplete() {
                if (showloading) {
                    mView?.dismissLoading()
                }
            }

        }))
    }

    /**
     * 修改订单状态
     */
    override fun cancelOrder(orderId: String?,orderStatus:Int){
            // orderId and orderStatus go to the request unchanged. A success is reported through
            // updateOrderStatusSuccess.
            addDisposable(ApiRequests.cancelOrder(view,orderId,orderStatus,object: ResponseObserver<BaseResponse>(){
                override fun onSubscribe(d: Disposable?) {
                    mView?.showLoading()
                }

                override fun onSuccess(data: BaseResponse?) {
                    mView?.updateOrderStatusSuccess()
                }

                // Every response that reaches this override has its message shown through
                // showFailed, after the base handling in super.onResponse.
                override fun onResponse(data: BaseResponse?) {
                    super.onResponse(data)
                    mView?.showFailed(data?.message)
                    // 返回 2519 时发送订单刷新事件
                    if (data != null) {
                        // Code 2519 also posts an ORDER_REFRESH_TYPE bundle on EventUtils.Bus.
                        // The type string "1,2,3,4,8" is passed to subscribers unchanged.
                        if (data.code == 2519) {
                            EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE").also {
                                it.putString("type", "1,2,3,4,8")
                            }.also {
                                EventUtils.Bus.post(it)
                            }
                        }
                    }
                }

                // Left empty, so an error reported here shows no message.
                override fun onError(message: String?) {
                }

                override fun onComplete() {
                    mView?.dismissLoading()
                }
            }))
    }

    /**
     * Success is reported through cancelOrderSuccess, and errors go to a toast instead of to the
     * view.
     */
    override fun confirmPayment(orderId: String) {
        addDisposable(ApiRequests.confirmPayment(view,orderId,object: ResponseObserver<BaseResponse>(){
            override fun onSubscribe(d: Disposable?) {
                mView?.showLoading()
            }

            override fun onSuccess(data: BaseResponse?) {
                mView?.cancelOrderSuccess()
            }

            override fun onError(message: String?) {
                ToastUtils.show(message)
            }

            override fun onComplete() {
                mView?.dismissLoading()
            }
        }))
    }

    /**
     * 获得订单日志
     */
    override fun getOrderLog(orderId: String?){
        addDisposable(ApiRequests.getOrderActionLog(view,orderId,object: ResponseObserver<OrderLogModel>(){
            override fun onSubscribe(d: Disposable?) {
                mView?.showLoading()
            }

            override fun onSuccess(data: OrderLogModel?) {
                // Only logData reaches the view. A null model gives null.
                mView?.showOrderLog(data?.logData)
            }

            override fun onError(message: String?) {
                mView?.showFailed(message)
            }

            override fun onComplete() {
                mView?.dismissLoading()
            }
        }))
    }

    /**
     * 获得可分享信息
     */
    override fun getShareInfo(){
        // No loading indicator is shown and errors are ignored, so the view sees only successful
        // results.
        addDisposable(ApiRequests.getCouponShareInfo(view,object: ResponseObserver<ShareInfoModel>(){
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onSuccess(data: ShareInfoModel?) {
                mView?.showShareInfo(data)
            }

            override fun onError(message: String?) {

            }

            override fun onComplete() {

            }
        }))
    }

    /**
     * merchantsId is not sent with the request. It is passed back to the view together with the
     * result.
     */
    override fun getAnotherOrder(orderId : String?,merchantsId : String){
        addDisposable(ApiRequests.getAnotherOrder(view,orderId,object :ResponseObserver<AnotherOrder>(){
            override fun onSubscribe(d: Disposable?) {
                mView?.showLoading()
            }

            override fun onSuccess(data: AnotherOrder?) {
                // The flag is true only when a model arrives with productNum 0. A null model gives
                // false, and productNum 3 also gives false.
                if (data == null) {
                    mView?.showAnotherOrder(merchantsId,false)
                } else {
                    mView?.showAnotherOrder(merchantsId,data.productNum == 0)
                }
            }

            override fun onError(message: String?) {
                mView?.showAnotherOrderError(message)
            }

            override fun onComplete() {
                mView?.dismissLoading()
            }
        })
        )

    }
}
