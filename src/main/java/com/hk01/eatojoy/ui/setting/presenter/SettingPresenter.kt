/*
 * Drives the settings screen. It measures and clears the image caches off the main thread and logs
 * the user out through the API, reporting each result to the view. The cache work wraps
 * CacheSizeOnSubscribe and CacheCleanOnSubscribe in Observables that run on the io scheduler and
 * deliver on the main thread, so view callbacks run on the UI thread. Logout goes through
 * ApiRequests and is registered with addDisposable. UpdatePresenter supplies the shared presenter
 * base.
 */
package com.hk01.eatojoy.ui.setting.presenter

import com.hk01.eatojoy.R
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.setting.contract.SettingContract
import com.hk01.eatojoy.ui.update.presenter.UpdatePresenter
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SettingPresenter : UpdatePresenter<SettingContract.View>(), SettingContract.Presenter<SettingContract.View> {

    override fun calculateCacheSize() {
        // subscribeOn affects the source wherever it appears in the chain, so the folder walk runs
        // on io while observeOn moves the emitted string to the main thread.
        Observable.create(CacheSizeOnSubscribe)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                view?.calculateCacheSizeSuccess(it)
            })
    }

    override fun cleanCache() {
        Observable.create(CacheCleanOnSubscribe)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer {
                view?.cleanCacheSuccess()
            }, Consumer {
                // Any error thrown while deleting is replaced by the fixed clean_cache_failed
                // text, and the throwable itself is not shown.
                view?.showFailed(ResourceUtils.getString(R.string.clean_cache_failed))
            })
    }

    override fun logout() {
        addDisposable(
            ApiRequests.logout(view, object : ResponseObserver<BaseResponse>() {

                override fun onSubscribe(d: Disposable?) {
                }

                override fun onSuccess(response: BaseResponse?) {
                    // The server's message is shown as a toast before the view is told that logout
                    // succeeded.
                    ToastUtils.show(response?.message)
                    view?.logoutSuccess()
                }

                override fun onError(message: String?) {
                    view?.showFailed(message)
                }

                override fun onComplete() {
                }
            })
        )
    }
}
