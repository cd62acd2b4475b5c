/*
 * Fetches invite and account information for the account screen and passes each result to the
 * view. Each request is registered through addDisposable, and only onSuccess forwards data. The
 * subscribe, error and complete callbacks are empty, so a failed request leaves the view
 * unchanged.
 */
package com.hk01.eatojoy.ui.main.presenter

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.model.InviteModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.contract.MainMeContract
import io.reactivex.disposables.Disposable

class MainAccountPresenter: BasePresenter<MainMeContract.View>(), MainMeContract.Presenter {


    /**
     * 获得邀请信息
     */
    override fun getInviteInfo(){
        addDisposable(ApiRequests.getActivityList(view,object: ResponseObserver<InviteModel>(){
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onSuccess(data: InviteModel?) {
                // data may be null and is handed to the view without a check; getAccountInfo below
                // does the same.
                view?.getInviteInfoSuccess(data)
            }

            override fun onError(message: String?) {

            }

            override fun onComplete() {

            }

        }))
    }

    /**
     * 获得用户信息
     */
    override fun getAccountInfo(){
        addDisposable(ApiRequests.getUserInfo(view,object: ResponseObserver<AccountModel>(){
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onSuccess(data: AccountModel?) {
                view?.getAccountInfoSuccess(data)
            }

            override fun onError(message: String?) {

            }

            override fun onComplete() {

            }
        }))
    }

}
