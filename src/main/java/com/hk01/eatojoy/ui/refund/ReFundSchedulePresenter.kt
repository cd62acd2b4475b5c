package com.hk01.eatojoy.ui.refund

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.ReFundScheduleModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import io.reactivex.disposables.Disposable

class ReFundSchedulePresenter : BasePresenter<ReFundScheduleContract.View>() {

    fun getRefundScheduleInfo(order_id: String?) {
        // The subscription is added through addDisposable. The view is null-checked because it
        // may be gone when the response arrives.
        addDisposable(ApiRequests.getRefundSchedule(view, order_id, object : ResponseObserver<ReFundScheduleModel>() {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
            }

            override fun onSuccess(model: ReFundScheduleModel?) {
                view?.getRefundScheduleInfoSuccess(model)
            }

            // A failure only shows the message, with no retry.
            override fun onError(message: String?) {
                view?.showFailed(message)
            }

        }))
    }


}
