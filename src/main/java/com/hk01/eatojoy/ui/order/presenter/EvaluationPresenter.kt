/*
 * Submits an order evaluation for a merchant and relays the result to the attached view. The
 * evaluation carries a star rating, text and a picture value. The request is tracked with
 * addDisposable. The observer shows loading on subscription and hides it on completion, and it
 * routes the model or the error message to evaluationSuccess or evaluationFail. Each view call is
 * null-safe, so updates are dropped once the view is gone.
 */
package com.hk01.eatojoy.ui.order.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.EvaluationModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.order.contract.EvaluationContract
import io.reactivex.disposables.Disposable

class EvaluationPresenter : BasePresenter<EvaluationContract.View>(), EvaluationContract.Presenter {

    override fun evaluation(order_id: String, merchants_id: String, evaluation_star: Int,
                            evaluation_content: String, evaluation_picture: String) {
        addDisposable(ApiRequests.createEvaluation(getView(), order_id, merchants_id, evaluation_star, evaluation_content, evaluation_picture,
                object : ResponseObserver<EvaluationModel>() {
                    override fun onComplete() {
                        view?.dismissLoading()
                    }

                    // Loading starts at subscription, before any response, so the indicator spans
                    // the whole request.
                    override fun onSubscribe(d: Disposable?) {
                        view?.showLoading()
                    }

                    override fun onSuccess(model: EvaluationModel?) {
                        view?.evaluationSuccess(model)
                    }

                    override fun onError(s: String?) {
                        view?.evaluationFail(s)
                    }
                }))
    }
}
