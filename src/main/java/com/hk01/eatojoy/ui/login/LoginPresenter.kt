/*
 * Fetches the user's account through ApiRequests and passes each stage to the attached view.
 * Loading shows on subscribe. The model or error message goes to the view on the result, and
 * loading is dismissed on completion.
 */
package com.hk01.eatojoy.ui.login

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import io.reactivex.disposables.Disposable

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    override fun getAccountInfo(isActivity: Boolean) {
        // The subscription goes to addDisposable. The view may be null, so each callback uses a
        // safe call and does nothing once it is gone.
        addDisposable(ApiRequests.getUserInfo(view, object : ResponseObserver<AccountModel>() {
            override fun onSubscribe(disposable: Disposable) {
                view?.showLoading();
            }

            override fun onSuccess(model: AccountModel) {
                view?.getAccountInfoSuccess(model, isActivity)
            }

            override fun onError(s: String) {
                view?.getAccountInfoFail(s, isActivity);
            }

            override fun onComplete() {
                view?.dismissLoading();
            }

        }))
    }
}
