/*
 * Requests a page of the user's messages and marks single messages read, sending each network
 * result to the contract's view. Both calls build a ResponseObserver and pass its subscription to
 * addDisposable from the base presenter. View calls use the safe-call operator, so they are
 * skipped when no view is attached.
 */
package com.hk01.eatojoy.ui.account.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.MineMessageListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.account.contract.MessageListContract
import io.reactivex.disposables.Disposable

/**
 * MessageList
 */

class MessageListPresenter : BasePresenter<MessageListContract.View>() {

    /**
     * When loading is true, the indicator is shown on subscribe and dismissed on completion. When
     * it is false, neither happens, and the view only gets the success or failure callback.
     */
    fun getMessageList(page: Int, loading: Boolean) {
        addDisposable(ApiRequests.getMessageList(getView(), page, object : ResponseObserver<MineMessageListModel>() {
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

            override fun onSuccess(data: MineMessageListModel?) {
                view?.getMessageListSuccess(data)
            }

            override fun onError(msg: String?) {
                view?.getMessageListFail(msg)
            }
        }))
    }

    /**
     * Marks a message read on the server; the list does not change, so nothing is reported back.
     */
    fun readMessage(id: String, type: String) {
        // All four callbacks are empty, so no indicator is shown and failures pass silently.
        addDisposable(ApiRequests.markMessageRead(getView(), id, type, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {
            }

            override fun onSuccess(data: BaseResponse?) {
            }

            override fun onError(msg: String?) {
            }
        }))
    }
}
