/*
 * Drives the collected-list screen. Each public method issues one request through ApiRequests, and
 * its observer passes the loading state and the result to the current view. Subscriptions are
 * registered with addDisposable. Every callback reaches getView() through a safe call, so a null
 * view simply drops the result.
 */
package com.hk01.eatojoy.ui.collect.presenter

import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.CollectListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.collect.contract.MineCollectListContract
import com.hk01.eatojoy.utils.ResourceUtils
import io.reactivex.disposables.Disposable

class MineCollectListPresenter : BasePresenter<MineCollectListContract.View>() {

    /**
     * page is passed straight through to the request. showloading gates both showLoading and
     * dismissLoading, so a quiet reload shows no spinner at the start or the end.
     */
    fun getMineCollectList(page: Int, showloading: Boolean) {
        addDisposable(ApiRequests.getCollectionList(getView(), page,
                object : ResponseObserver<CollectListModel>() {
                    override fun onSubscribe(disposable: Disposable?) {
                        if (showloading) {
                            getView()?.showLoading()
                        }
                    }

                    override fun onSuccess(model: CollectListModel?) {
                        getView()?.getMineCollectListSuccess(model)
                    }

                    override fun onError(msg: String?) {
                        getView()?.getMineCollectListFail(msg)
                    }

                    override fun onComplete() {
                        if (showloading) {
                            getView()?.dismissLoading()
                        }
                    }
                }))
    }

    /**
     * Shows a committing message while the removal runs and passes a delete-success text to
     * delSuccessful. A failure goes to the base showFailed rather than to the list-failure
     * callback.
     */
    fun delCollection(vendorId: String) {
        addDisposable(ApiRequests.removeCollection(getView(), vendorId,
                object : ResponseObserver<BaseResponse>() {
                    override fun onSubscribe(disposable: Disposable?) {
                        getView()?.showLoadingWithMessage(ResourceUtils.getString(R.string.committing))
                    }

                    override fun onSuccess(response: BaseResponse?) {
                        getView()?.delSuccessful(ResourceUtils.getString(R.string.delete_success))
                    }

                    override fun onError(msg: String?) {
                        getView()?.showFailed(msg)
                    }

                    override fun onComplete() {
                        getView()?.dismissLoading()
                    }
                }))
    }
}
