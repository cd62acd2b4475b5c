/*
 * Shows paged search results for a query in a recycler view that is wrapped with a footer, and
 * swaps in a lazily inflated empty-result or network-error view. addSearchText and onLazyLoadOnce
 * reset page to 1 and ask the presenter for results, which come back through showSearchResult or
 * showSearchLayout. showSearchResult flattens each vendor into a vendor row, up to two food rows
 * and an optional view-more row. The click handler later expands or collapses those view-more rows
 * in place. Load-more requests raise page, and only a page of exactly 10 vendors turns loading
 * more on.
 */
package com.hk01.eatojoy.ui.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.baozi.treerecyclerview.adpater.wrapper.HeaderAndFootWrapper
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.FacebookTracker
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.SearchResultModel
import com.hk01.eatojoy.model.SearchResultViewMoreModel
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.KeyboardUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment : BaseFragment<SearchResultPresenter>(), SearchContract.IResultView {

    private val resultAdapter = ResultAdapter()
    // Wraps resultAdapter so the footer row can be bound here. The footer note is visible only
    // when hasMore is set and the data holds at least three vendor rows.
    private val searchAdapter = object : HeaderAndFootWrapper<BaseModel>(resultAdapter) {
        private var hasMore = false

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Positions past the headers and the wrapped items are footer rows; every other
            // position is bound by resultAdapter.
            if (position >= headersCount + mAdapter.itemCount) {
                holder.setVisible(R.id.tv_load_more_note, hasMore && mAdapter.datas.count { it is SearchResultModel.ResultModel } >= 3)
            } else super.onBindViewHolder(holder, position)
        }

        fun setHasMore(hasMore: Boolean) {
            this.hasMore = hasMore
            // The footer is the last row, so only that row is rebound when the flag changes.
            notifyItemChanged(itemCount - 1)
        }
    }

    // Page number sent to the presenter; it is reset to 1 for each new query and raised by load
    // more.
    private var page: Int = 1
    private var mSearchContent: String = ""
    // Inflated from the ViewStub on first use and kept, because a ViewStub can be inflated only
    // once and then removes itself from the layout.
    private var mErrorView: View? = null

    override fun init(savedInstanceState: Bundle?) {

    }

    override fun widgetListener() {

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_search_result
    }

    override fun initGetData() {

    }

    override fun showSearchLayout(layoutState: Int) {
        // layoutState 2 shows the empty-result view, 4 shows the list, and any other value shows
        // the network-error view with a retry button.
        when (layoutState) {
            2 -> {
                rv_search_result.visibility = View.GONE
                (if (mErrorView == null) {
                    view!!.findViewById<ViewStub>(R.id.search_error_view_stub).inflate().also { mErrorView = it }
                } else mErrorView)?.let {
                    it.visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.iv_view_error_img).setImageResource(R.mipmap.img_seach)
                    it.findViewById<TextView>(R.id.tv_view_error_info).setText(R.string.search_empty_result)
                    it.findViewById<TextView>(R.id.tvPlaceHolderOperator).visibility = View.GONE
                }
            }
            4 -> {
                mErrorView?.visibility = View.GONE
                rv_search_result.visibility = View.VISIBLE
            }
            else -> {
                // The search is logged with false here and with true when page 1 results arrive in
                // showSearchResult.
                FacebookTracker.logSearch("", mSearchContent, false)
                rv_search_result.visibility = View.GONE
                (if (mErrorView == null) {
                    view!!.findViewById<ViewStub>(R.id.search_error_view_stub).inflate().also { mErrorView = it }
                } else mErrorView)?.let {
                    it.visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.iv_view_error_img).setImageResource(R.mipmap.img_net)
                    it.findViewById<TextView>(R.id.tv_view_error_info).setText(R.string.home_net_error)
                    with(it.findViewById<TextView>(R.id.tvPlaceHolderOperator)) {
                        visibility = View.VISIBLE
                        // Retry re-requests the current query and page; the error view stays
                        // visible until a later showSearchLayout(4) hides it.
                        setOnClickListener { presenter?.getSearchResult(mSearchContent, page) }
                    }
                }
            }
        }
    }

    override fun showSearchResult(model: SearchResultModel?, page: Int) {
        // Page 1 clears all previous rows before anything else, even when the result turns out to
        // be empty.
        if (page == 1) {
            FacebookTracker.logSearch("", mSearchContent, true)
            searchAdapter.itemManager.clean()
        }

        if (model == null && page == 1) { // 搜索无结果
            showSearchLayout(2)
            return
        }

        // A null model on a later page ends paging: the load-more state finishes after 100 ms,
        // load more is disabled and the footer flag is set.
        if (model == null) {
            srl_search_result.finishLoadMore(100)
            srl_search_result.setEnableLoadMore(false)
            searchAdapter.setHasMore(true)
            return
        }

        val resultList = model.list
        val dataList = ArrayList<BaseModel>()
        resultList.forEach { result ->
            dataList.add(result) // 商家
            val vendorId = result.id
            // Each vendor keeps its first two foods as rows, and at index 2 the rest become one
            // view-more item. For 5 foods, foods 0 and 1 become rows, and the view-more gets count
            // 3 and holds foods 2 to 4. The sub-list ends at index 6 at most, so it stores no more
            // than four foods.
            for ((index, food) in result.foodList.withIndex()) {
                if (index == 2) {
                    val viewMore = SearchResultViewMoreModel(result.foodList.size - 2)
                    val foodListSize = if (result.foodList.size > 6) 6 else result.foodList.size
                    val subList = result.foodList.subList(2, foodListSize)
                    // vendorId is copied onto every food, shown or hidden, so a food click can
                    // find and open its vendor.
                    subList.forEach { it.vendorId = vendorId }
                    viewMore.foodList.addAll(subList)
                    dataList.add(viewMore) // view more
                    break
                }
                food.vendorId = vendorId
                dataList.add(food) // 符合条件的菜品
            }
        }

        if (resultList.size > 0) {
            showSearchLayout(4)
            searchAdapter.itemManager.addItems(dataList)
            // Exactly 10 vendors counts as a full page, so another may follow. A shorter first
            // page sets the footer flag at once.
            if (resultList.size == 10) {
                srl_search_result.setEnableLoadMore(true)
                searchAdapter.setHasMore(false)
            } else {
                if (page == 1) {
                    searchAdapter.setHasMore(true)
                }
            }
            // Only pages above 1 finish the load-more state here, after 100 ms.
            if (page > 1) {
                srl_search_result.finishLoadMore(100)
            }
        } else {
            if (page == 1) {
                showSearchLayout(2)
            } else {
                srl_search_result.finishLoadMore(100)
                srl_search_result.setEnableLoadMore(false)
                searchAdapter.setHasMore(true)
            }

        }
    }

    // Starts a new query: it clears the rows, disables load more, clears the footer flag, hides
    // any error view and requests page 1. The safe call on srl_search_result lets this run before
    // the view exists.
    fun addSearchText(searchText: String) {
        mSearchContent = searchText
        searchAdapter.itemManager.clean()
        srl_search_result?.setEnableLoadMore(false)
        searchAdapter.setHasMore(false)
        mErrorView?.visibility = View.GONE
        page = 1
        presenter?.getSearchResult(searchText, page)
    }

    // Runs once: it requests page 1 for the stored query and attaches the layout manager, the
    // wrapper adapter, the footer view and both listeners.
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        page = 1
        presenter?.getSearchResult(mSearchContent, page)
        rv_search_result.layoutManager = LinearLayoutManager(getHostActivity())
        (rv_search_result.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rv_search_result.adapter = searchAdapter
        layoutInflater.inflate(R.layout.include_vendor_list_footer,
                rv_search_result, false).apply {
            setBackgroundResource(R.color.color_f4f4f4)
            searchAdapter.addFootView(this)
        }
        searchAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder, pos: Int) {
                // pos is a wrapper position; while no header views are added it also indexes
                // searchAdapter.datas, and the expand code below relies on that.
                val model = searchAdapter.getData(pos)
                when (model) {
                    is SearchResultModel.ResultModel -> {
                        KeyboardUtils.hideKeyboard(getHostActivity())
                        val id = model.id
                        PiwikTracker.trackSearchClick(id, pos.toString(), model.distance.toString(), model.score.toString())
                        StoreDetailActivity.launch(getHostActivity(), id)
                    }
                    is SearchResultModel.ResultFood -> {
                        KeyboardUtils.hideKeyboard(getHostActivity())
                        val vendorId = model.vendorId
                        // position of the food's vendor among the vendor items of the list
                        var vendorIndex = -1
                        // Only vendor rows are counted, up to and including the match. With
                        // vendors A, B and C, a food of B gives 1. If no vendor matches, the
                        // result is the vendor count minus one.
                        for (item in searchAdapter.datas) {
                            if (item !is SearchResultModel.ResultModel) continue
                            vendorIndex++
                            if (item.id == vendorId) break
                        }
                        PiwikTracker.trackSearchProductClick(vendorId,  model.foodName, model.price.toString(), vendorIndex.toString())
                        StoreDetailActivity.launch(getHostActivity(), vendorId, model.foodId)
                    }
                    is SearchResultViewMoreModel -> {
                        val list = searchAdapter.datas
                        val length = model.foodList.size
                        // Expanding inserts the hidden foods at the view-more row's position,
                        // which pushes that row down by length. Collapsing then removes the length
                        // rows directly above it. For 3 foods at pos 5, expanding puts them at 5
                        // to 7 and the row at 8, and collapsing from 8 clears 5 to 7.
                        if (!model.isExpand) {
                            list.addAll(pos, model.foodList)
                            searchAdapter.notifyItemRangeInserted(pos, length)
                        } else {
                            list.subList(pos - length, pos).clear()
                            searchAdapter.notifyItemRangeRemoved(pos - length, length)
                        }
                        // Every row is rebound with the change_position payload because the
                        // positions after the change have shifted.
                        searchAdapter.notifyItemRangeChanged(0, list.size, "change_position")
                        // The flag flips after the list change, so the next click takes the other
                        // branch and ResultAdapter swaps the row's text and icon.
                        model.isExpand = !model.isExpand
                    }
                }
            }
        })
        srl_search_result.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is raised before the request, and showSearchResult receives it back to
                // decide whether to clear rows and how to update the paging state.
                page++
                presenter?.getSearchResult(mSearchContent, page)
            }
        })
    }
}
