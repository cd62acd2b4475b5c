/*
 * Lets a search presenter record history, show a delete dialog and put results in a container. The
 * view hosts fragments, fills the search bar and shows history.
 */
package com.hk01.eatojoy.ui.main.contract

import android.app.Activity
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.widget.FrameLayout
import com.hk01.eatojoy.base.BaseContract

interface MainSearchContract {

    interface View : BaseContract.BaseView {
        fun addOrShowFragment(@IdRes id: Int, fragment: Fragment);

        /**
         * May return null, so callers must check before using it.
         */
        fun getFragmentContext(): Activity?;

        fun showSearchTextInSearchBar(searchText: String)

        fun showSearchHistory();
    }

    interface Presenter {
        fun showDeleteDialog()

        fun addSearchHistory(searchText: String)

        fun showSearchResult(searchContainer: FrameLayout, searchText: String, isResult: Boolean)
    }
}
