/*
 * Drives the join screen: each method starts an ApiRequests call, registers the returned
 * disposable through addDisposable, and relays loading, success and failure to the view. The view
 * may be null, so every callback uses safe calls.
 */
package com.hk01.eatojoy.ui.join

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.DistrictModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import io.reactivex.disposables.Disposable

class JoinUsPresenter : BasePresenter<JoinUsContract.View>() {
    fun join(name: String, contact: String, district: String?, shopName: String?) {
        addDisposable(ApiRequests.createFranchisee(view, name, contact, district, shopName, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
                view?.showLoading()
            }

            override fun onSuccess(response: BaseResponse?) {
                // Success is reported before the spinner is dismissed, so the loading indicator
                // stays up until the view has reacted.
                view?.joinSuccessful()
                view?.dismissLoading()
            }

            override fun onError(message: String?) {
                view?.showFailed(message)
                view?.dismissLoading()
            }

            // Empty: loading is ended in onSuccess and onError instead.
            override fun onComplete() {

            }

        }))
    }

    fun getDistrict() {
        addDisposable(ApiRequests.getDistricts(view, object : ResponseObserver<DistrictModel>() {
            override fun onSubscribe(d: Disposable) {
                view?.showLoading()
            }

            override fun onSuccess(response: DistrictModel?) {
                view?.getDistrictSuccessful(response)
                view?.dismissLoading()
            }

            override fun onError(message: String?) {
                // Here the spinner is hidden before the error is shown, the reverse of the order
                // in join.
                view?.dismissLoading()
                view?.showFailed(message)
            }

            override fun onComplete() {

            }
        }))
    }
}
