/*
 * Asks the server for upgrade info through ApiRequests.checkUpgrade and passes the response to the
 * attached view. The subscription is registered with addDisposable, so BasePresenter can release
 * it. When showLoading is true, loading is shown on subscribe and dismissed on completion. Every
 * view call goes through getView()?, so a detached view just drops results.
 */
package com.hk01.eatojoy.ui.update.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.UpdateModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.update.contract.UpdateContract
import io.reactivex.disposables.Disposable

open class UpdatePresenter<T : UpdateContract.View> : BasePresenter<T>(),
    UpdateContract.Presenter<T> {
    /**
     * 检查更新
     */
    override fun getUpdateInfo(showLoading: Boolean) {
        addDisposable(ApiRequests.checkUpgrade(getView(), object : ResponseObserver<UpdateModel>() {
            override fun onSubscribe(d: Disposable?) {
                if (showLoading) {
                    getView()?.showLoading()
                }
            }

            override fun onSuccess(t: UpdateModel?) {
                // A null model is forwarded as it is, so the view must handle null.
                getView()?.getUpdateInfoSuccessful(t)
            }

            override fun onError(error: String?) {
                getView()?.getUpdateInfoFailed(error)
            }

            override fun onComplete() {
                if (showLoading) {
                    getView()?.dismissLoading()
                }
            }
        }))
    }
}
