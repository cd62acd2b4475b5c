/*
 * Shows the associate words for the current search text and passes a tapped row to the registered
 * listener. The host calls addSearchText as the user types. Until the lazy first load has run, the
 * text is only stored. onLazyLoadOnce then wires the RecyclerView to the adapter and requests the
 * stored text. The presenter answers through showSearchHint, which refills the shared words list
 * that the inner adapter reads for its count and its rows.
 */
package com.hk01.eatojoy.ui.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.AssociateWordModel
import kotlinx.android.synthetic.main.fragment_search_hint.*

/**
 * The associate words for the text being typed (user/vendor/get_word). Picking one goes to the
 * SearchResultListener: a word fills the search bar, a vendor opens its store.
 */
class SearchHintFragment : BaseFragment<SearchHintPresenter>(), SearchContract.IHintView {

    /**
     * Called with the picked associate word.
     */
    interface SearchResultListener {
        fun onWordSelected(model: AssociateWordModel.WordModel)
    }

    private var searchResultListener: SearchResultListener? = null
    // Latest text from addSearchText, kept so the first lazy load can request it.
    private var searchText: String = ""
    // Backing list of the adapter. Only showSearchHint changes it, and it always notifies the
    // adapter afterwards.
    private val words = ArrayList<AssociateWordModel.WordModel>()
    private val hintAdapter = HintAdapter()

    fun setSearchResultListener(listener: SearchResultListener) {
        searchResultListener = listener
    }

    /**
     * Asks for the words of the new text; before the view exists the text waits for the first
     * load.
     */
    fun addSearchText(searchText: String) {
        this.searchText = searchText
        if (mIsLoadedData) {
            presenter?.getSearchHint(searchText)
        }
    }

    override fun getContentViewId(): Int = R.layout.fragment_search_hint

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
    }

    override fun widgetListener() {
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        rv_search_hint.layoutManager = LinearLayoutManager(getHostActivity())
        rv_search_hint.adapter = hintAdapter
        // Requests whatever text arrived before the view existed; texts typed earlier were stored,
        // not sent.
        presenter?.getSearchHint(searchText)
    }

    override fun showSearchHint(model: AssociateWordModel) {
        // A null list from the server empties the rows rather than keeping the previous words.
        words.clear()
        model.list?.let { words.addAll(it) }
        hintAdapter.notifyDataSetChanged()
    }

    private inner class HintAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_hint, parent, false)
            // The holder keeps no view references; onBindViewHolder looks the text views up on
            // every bind.
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        override fun getItemCount(): Int = words.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val word = words[position]
            holder.itemView.findViewById<TextView>(R.id.tv_search_hint_name).text = word.name
            // Vendors also show their district.
            with(holder.itemView.findViewById<TextView>(R.id.tv_search_hint_district)) {
                // An isVendor of 0 is a plain word and hides the district; any other value shows
                // it.
                visibility = if (word.isVendor == 0) View.GONE else View.VISIBLE
                text = word.districtName
            }
            // The listener captures the word of this bind, and a rebind replaces it. With no
            // listener set, a tap does nothing.
            holder.itemView.setOnClickListener { searchResultListener?.onWordSelected(word) }
        }
    }
}
