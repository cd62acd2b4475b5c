/*
 * Runs a paged vendor search and drives the result view through the request's life: loading state
 * on subscribe, results or an error when it ends, then dismissing loading on completion.
 */
package com.hk01.eatojoy.ui.search

import android.text.TextUtils
import com.hk01.eatojoy.analytics.FirebaseTracker
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.SearchResultModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.search.SearchContract.IResultView
import io.reactivex.disposables.Disposable

/**
 * 搜索结果。
 * */
class SearchResultPresenter : BasePresenter<IResultView>(), SearchContract.IResultPresenter {

    override fun getSearchResult(searchText: String, page: Int) {
        // Empty text sends no request and calls no view method.
        if (TextUtils.isEmpty(searchText)) {
            return
        }
        // Only page 1 is logged, so paging through one query records a single search event.
        if (page == 1) {
            FirebaseTracker.logSearch(searchText)
        }
        addDisposable(ApiRequests.searchVendors(
            view,
            page, searchText, object : ResponseObserver<SearchResultModel?>() {

                override fun onSubscribe(disposable: Disposable) {
                    view?.setLoading(false)
                }

                override fun onSuccess(model: SearchResultModel?) {
                    // The model is forwarded even when null, together with the page number it
                    // belongs to.
                    view?.showSearchResult(model, page)
                }

                override fun onError(message: String?) {
                    view?.showError(message)
                    view?.showSearchLayout(1)
                }

                override fun onComplete() {
                    view?.dismissLoading()
                }
            }))
    }
}
