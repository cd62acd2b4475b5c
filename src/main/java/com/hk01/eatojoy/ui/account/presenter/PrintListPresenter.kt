/*
 * Loads one page of the print list for the contract's view and hands the request's subscription to
 * addDisposable. Results go to getPrintListSuccess or getPrintListFail, and these calls are
 * skipped when no view is attached.
 */
package com.hk01.eatojoy.ui.account.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.MinePrintListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.account.contract.PrintListContract
import io.reactivex.disposables.Disposable

/**
 * PrintList
 */

class PrintListPresenter : BasePresenter<PrintListContract.View>() {

    /**
     * The loading flag gates both showLoading on subscribe and dismissLoading on completion, so
     * passing false leaves the indicator untouched for this request.
     */
    fun getPrintList(page: Int, loading: Boolean) {
        addDisposable(ApiRequests.getPrintingList(getView(), page, object : ResponseObserver<MinePrintListModel>() {
            override fun onSubscribe(d: Disposable) {
                if (loading) {
                    view?.showLoading()
                }
            }

            override fun onComplete() {
                if (loading) {
                    view?.dismissLoading()
                }
            }

            override fun onSuccess(data: MinePrintListModel?) {
                view?.getPrintListSuccess(data)
            }

            override fun onError(msg: String?) {
                view?.getPrintListFail(msg)
            }
        }))
    }
}
