/*
 * Contracts for search: hint words shown while typing, and a paged result list whose view adds
 * default loading and error calls on top of the base view.
 */
package com.hk01.eatojoy.ui.search

import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.AssociateWordModel
import com.hk01.eatojoy.model.SearchResultModel

interface SearchContract {

    /**
     * The associate-word list shown while the user types.
     */
    interface IHintView : BaseContract.BaseView {
        fun showSearchHint(model: AssociateWordModel)
    }

    interface IHintPresenter {
        fun getSearchHint(searchText: String)
    }

    /**
     * The result list. SearchResultFragment implements the two layout calls; the request
     * callbacks SearchResultPresenter makes are joined to them here.
     */
    interface IResultView : BaseContract.BaseView {
        fun showSearchLayout(layoutState: Int)

        fun showSearchResult(model: SearchResultModel?, page: Int)

        fun setLoading(isLoading: Boolean) {
            // The default body maps the request callback onto the base view's showLoading and
            // dismissLoading.
            if (isLoading) showLoading() else dismissLoading()
        }

        fun showError(message: String?) {
            // A null message is shown as an empty string.
            showFailed(message ?: "")
        }
    }

    interface IResultPresenter {
        fun getSearchResult(searchText: String, page: Int)
    }
}
