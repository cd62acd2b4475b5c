/*
 * Turns a createFeedback call into one request through ApiRequests and passes its result to the
 * view's createFeedbackSuccess or createFeedbackFail.
 */
package com.hk01.eatojoy.ui.setting.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.FeedbackModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.setting.contract.FeedbackContract
import io.reactivex.disposables.Disposable

/**
 * Sends feedback and passes the outcome to the view. The request is registered through
 * addDisposable.
 */
class FeedbackPresenter : BasePresenter<FeedbackContract.View>(), FeedbackContract.Presenter {

    override fun createFeedback(
        content: String,
        contact: String,
        image_path: String
    ) {
        // The view goes to ApiRequests together with the three fields, and the request it returns
        // is what addDisposable keeps.
        addDisposable(
            ApiRequests.createFeedback(
                view,
                content,
                contact,
                image_path,
                object : ResponseObserver<FeedbackModel>() {

                    // Left empty because the subscription is already held through the value that
                    // addDisposable receives.
                    override fun onSubscribe(d: Disposable?) {}

                    override fun onSuccess(model: FeedbackModel?) {
                        // The model may be null and is handed on unchanged. The view?. call skips
                        // delivery once the view is gone.
                        view?.createFeedbackSuccess(model)
                    }

                    override fun onError(message: String?) {
                        view?.createFeedbackFail(message)
                    }

                    override fun onComplete() {}
                }
            )
        )
    }
}
