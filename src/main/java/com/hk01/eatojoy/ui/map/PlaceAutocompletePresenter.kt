/*
 * Each edit of the search box runs through search. A blank query shows the stored places again.
 * Anything else goes to Places autocomplete, restricted to HK and tagged with the screen's session
 * token, and the predictions are handed to the view.
 */
package com.hk01.eatojoy.ui.map

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.hk01.eatojoy.App
import com.hk01.eatojoy.base.BasePresenter

/**
 * Places autocomplete for the place-search screen, limited to Hong Kong. An empty query
 * shows the stored places again.
 */
class PlaceAutocompletePresenter : BasePresenter<PlaceAutoCompleteContract.IView>() {

    /** One token per search screen, so the typed queries are billed as one session. */
    private val sessionToken = AutocompleteSessionToken.newInstance()

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // This runs after every change, so each keystroke sends its own request; a null
            // Editable counts as empty.
            search(s?.toString() ?: "")
        }
    }

    fun search(query: String) {
        // The query is trimmed first, so one made only of spaces, such as "  ", is treated as
        // empty.
        val text = query.trim()
        if (TextUtils.isEmpty(text)) {
            view?.showHistoryPlace()
            return
        }
        // Without a Places client nothing is searched and the list stays as it is; no failure
        // listener is attached to the request either.
        val client = App.getInstance().placesClient ?: return
        val request = FindAutocompletePredictionsRequest.builder()
                .setCountry("HK")
                .setSessionToken(sessionToken)
                .setQuery(text)
                .build()
        client.findAutocompletePredictions(request).addOnSuccessListener { response ->
            view?.updateRecyclerData(response.autocompletePredictions)
        }
    }
}
