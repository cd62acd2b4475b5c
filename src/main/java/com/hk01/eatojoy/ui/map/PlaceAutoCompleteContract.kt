/*
 * View calls for the place search: the stored list when the query is empty, otherwise the
 * autocomplete predictions.
 */
package com.hk01.eatojoy.ui.map

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.hk01.eatojoy.base.BaseContract

interface PlaceAutoCompleteContract {

    interface IView : BaseContract.BaseView {
        /** The stored places (and the current position) while nothing is typed. */
        fun showHistoryPlace()

        fun updateRecyclerData(list: List<AutocompletePrediction>)
    }
}
