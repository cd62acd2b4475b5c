/*
 * Fragment for the search screen. Typing in the bar either shows the history again or asks the
 * presenter for suggestions, and the IME search key or a picked word runs a full search and
 * records it in the history. The presenter places its result fragments in search_result_container
 * through addOrShowFragment, which keeps only one child fragment visible at a time. isSettingText
 * stops text written by code from being treated as typing.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.app.Activity
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.ui.main.contract.MainSearchContract
import com.hk01.eatojoy.ui.main.presenter.MainSearchPresenter
import com.hk01.eatojoy.utils.KeyboardUtils
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.fragment_search.*

/**
 * Search screen: the search bar, the search history (newest first, at most 10) and a container
 * where MainSearchPresenter shows the associate words while typing and the results after a
 * search.
 */
class SearchFragment : BaseFragment<MainSearchPresenter>(), MainSearchContract.View {

    /** Set while the bar is filled by code, so the text watcher does not ask for hints. */
    private var isSettingText = false

    override fun getContentViewId(): Int = R.layout.fragment_search

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
    }

    override fun widgetListener() {
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        tv_search_cancel.setOnClickListener {
            KeyboardUtils.hideKeyboard(getHostActivity())
            getHostActivity().finish()
        }
        iv_search_history_delete.setOnClickListener { presenter?.showDeleteDialog() }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // setText fires this watcher synchronously, so the flag has to be checked first,
                // or a picked word would also trigger a suggestion request.
                if (isSettingText) return
                val text = s?.toString()?.trim() ?: ""
                if (TextUtils.isEmpty(text)) {
                    search_result_container.visibility = View.GONE
                    showSearchHistory()
                } else {
                    // Passing false asks for the typing-time suggestions. A full search passes
                    // true.
                    presenter?.showSearchResult(search_result_container, text, false)
                }
            }
        })
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(et_search.text.toString().trim())
                // Returning true consumes the search action. Other IME actions fall through to the
                // default handling.
                true
            } else false
        }
        showSearchHistory()
        KeyboardUtils.showKeyboard(et_search)
    }

    // Blank text is ignored. Otherwise the word is added to the history before the results are
    // requested.
    private fun search(text: String) {
        if (TextUtils.isEmpty(text)) return
        presenter?.addSearchHistory(text)
        presenter?.showSearchResult(search_result_container, text, true)
    }

    override fun addOrShowFragment(@IdRes id: Int, fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach {
            // Every other visible child is hidden first, so the suggestion view and the result
            // view never show at the same time.
            if (it != fragment && !it.isHidden) transaction.hide(it)
        }
        if (!fragment.isAdded) {
            transaction.add(id, fragment)
        } else {
            transaction.show(fragment)
        }
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws once
        // state has been saved.
        transaction.commitAllowingStateLoss()
    }

    override fun getFragmentContext(): Activity? = activity

    /**
     * A picked word goes into the bar and is searched at once.
     */
    override fun showSearchTextInSearchBar(searchText: String) {
        isSettingText = true
        et_search.setText(searchText)
        // The cursor is moved to the end of the filled-in word.
        et_search.setSelection(et_search.text.length)
        // The flag is cleared before search runs, so later typing still reaches the watcher.
        isSettingText = false
        search(searchText)
    }

    /**
     * Rebuilds the history list from the stored JSON array; hidden when there is none.
     */
    override fun showSearchHistory() {
        val history = UserSessionStore.getString("key_search_history")
        // The value under key_search_history is a JSON string array, shown in its stored order. A
        // missing or empty value gives an empty list and hides the section.
        val words = if (TextUtils.isEmpty(history)) emptyList<String>() else JSON.parseArray(history, String::class.java)
        // The old rows are removed first, so each rebuild does not duplicate entries.
        ll_search_history_list.removeAllViews()
        words.forEach { word ->
            val item = LayoutInflater.from(context).inflate(R.layout.item_search_history, ll_search_history_list, false) as TextView
            item.text = word
            item.setOnClickListener { showSearchTextInSearchBar(word) }
            ll_search_history_list.addView(item)
        }
        ll_search_history.visibility = if (words.isEmpty()) View.GONE else View.VISIBLE
    }
}
