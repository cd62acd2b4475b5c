/*
 * Fetches suggested words for the typed text and passes them to the hint view. The request's
 * disposable is handed to addDisposable, and the view is reached only through nullable calls, so a
 * missing view receives nothing.
 */
package com.hk01.eatojoy.ui.search

import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AssociateWordModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.search.SearchContract.IHintView
import io.reactivex.disposables.Disposable

/**
 * 搜索模块。
 * */
class SearchHintPresenter : BasePresenter<IHintView>(), SearchContract.IHintPresenter {

    override fun getSearchHint(searchText: String) {
        addDisposable(ApiRequests.getAssociateWords(view, searchText, object : ResponseObserver<AssociateWordModel?>() {
            override fun onSuccess(model: AssociateWordModel?) {
                // A null model, an error or completion calls no view method.
                if (model != null) {
                    view?.showSearchHint(model)
                }
            }

            override fun onComplete() {

            }

            override fun onSubscribe(disposable: Disposable) {

            }

            override fun onError(message: String?) {

            }
        }))
    }
}
