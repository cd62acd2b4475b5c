/*
 * Provides an abstract base screen for paged lists: a RecyclerView inside a SmartRefreshLayout,
 * showing a subclass adapter wrapped in a header/footer wrapper. initGetData builds the views and,
 * by default, requests page 1 through the subclass's loadData. The subclass reports each result
 * back through handleData or handleFailed, which update the list, the empty and network-error
 * views and the refresh layout's state. pageIndex is shared state: handleData advances it after
 * every page, and refresh or retry resets it to 1, so loadData always receives the page that comes
 * next.
 */
package com.hk01.eatojoy.base

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.baozi.treerecyclerview.adpater.wrapper.HeaderAndFootWrapper
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.utils.CollectionUtils
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * T is the presenter type passed to BaseActivity; K is the item type held by the adapter that
 * createAdapter returns.
 */
abstract class BaseRefreshActivity<T : BasePresenter<*>, K> : BaseActivity<T>(), BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener, OnLoadMoreListener, OnRefreshListener {

    private var vsError: View? = null
    private var vsEmpty: View? = null
    private var headerView: View? = null
    private var footerView: View? = null

    /**
     * refreshAdapter owns the item data, while headerAndFooterWrapAdapter is the one attached to
     * the RecyclerView, so notifyItemChanged positions follow the wrapper's numbering.
     */
    private lateinit var refreshAdapter: BaseRecyclerAdapter<K>
    private lateinit var headerAndFooterWrapAdapter: HeaderAndFootWrapper<K>

    /**
     * 页码
     */
    private var pageIndex = 1

    /**
     * Sentinel returned by the header and footer layout hooks to mean that no such view is
     * inflated.
     */
    private val NONE = -1

    override fun getContentViewId(): Int {
        return R.layout.layout_base_refresh
    }

    open fun getHeaderViewLayoutId(): Int {
        return NONE
    }

    open fun getFooterViewLayoutId(): Int {
        return NONE
    }

    /**
     * 获取adapter数据
     * @return List
     */
    fun getData(): List<K> {
        return refreshAdapter.datas
    }

    fun notifyItemChanged(position: Int) {
        headerAndFooterWrapAdapter.notifyItemChanged(position)
    }

    override fun initViews() {

    }

    /**
     * True adds the header to the wrapper so it scrolls with the items; false puts it in the fixed
     * ll_header_container outside the list.
     */
    open fun canHeaderScroll(): Boolean {
        return true
    }

    open fun canFooterScroll(): Boolean {
        return true
    }

    /**
     * The adapter must be created before the header and footer are attached, because both go into
     * the wrapper built around it.
     */
    override fun initGetData() {
        super.initGetData()

        if (showTitleBar()) {
            findViewById<TitleView>(R.id.title_bar).setLeftBtnBackClick()
            findViewById<TitleView>(R.id.title_bar).setTitle(getTitleStr())
        } else {
            findViewById<TitleView>(R.id.title_bar).visibility = View.GONE
        }

        refreshAdapter = createAdapter()
        headerAndFooterWrapAdapter = HeaderAndFootWrapper(refreshAdapter)
        findViewById<RecyclerView>(R.id.rv_container).adapter = headerAndFooterWrapAdapter


        if (getHeaderViewLayoutId() != NONE) {
            // Inflating with the RecyclerView as parent but attachToRoot false gives the view
            // layout params without adding it anywhere yet.
            headerView = layoutInflater.inflate(getHeaderViewLayoutId(), findViewById<RecyclerView>(R.id.rv_container), false)
        }

        headerView?.let {
            if (canHeaderScroll()) {
                headerAndFooterWrapAdapter.addHeaderView(it)
            } else {
                // Clearing first leaves this header as the only child of the container.
                findViewById<LinearLayout>(R.id.ll_header_container).removeAllViews()
                findViewById<LinearLayout>(R.id.ll_header_container).addView(it)
            }

        }

        if (getFooterViewLayoutId() != NONE) {
            footerView = layoutInflater.inflate(getFooterViewLayoutId(), findViewById<RecyclerView>(R.id.rv_container), false)
        }

        footerView?.let {
            if (canFooterScroll()) {
                headerAndFooterWrapAdapter.addFootView(it)
            } else {
                findViewById<LinearLayout>(R.id.ll_footer_container).removeAllViews()
                findViewById<LinearLayout>(R.id.ll_footer_container).addView(it)
            }
        }

        findViewById<RecyclerView>(R.id.rv_container).layoutManager = createLayoutManager()
        findViewById<RecyclerView>(R.id.rv_container).setBackgroundColor(ResourceUtils.getColor(getRecycleViewBackgroundColor()))
        createItemDecoration()?.run {
            findViewById<RecyclerView>(R.id.rv_container).addItemDecoration(this)
        }
        findViewById<SmartRefreshLayout>(R.id.srf_container).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.srf_container).setOnRefreshListener(this)

        refreshAdapter.setOnItemLongClickListener(this)
        refreshAdapter.setOnItemClickListener(this)

        // Load more stays off until handleData receives a page that justifies it.
        setRefreshEnable(true)
        setLoadMoreEnable(false)

        if (isAutoLoadData()) {
            // pageIndex is still 1 here, so the first request is always page 1.
            loadData(pageIndex, showLoading())
        }
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mActivity)
    }


    fun resetPageIndex() {
        this.pageIndex = 1
    }

    fun getCurrentPageIndex(): Int {
        return pageIndex
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    /**
     * Resetting to 1 makes handleData clear the old items instead of appending to them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        resetPageIndex()
        loadData(getCurrentPageIndex())
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // No increment is needed here, because handleData already advanced pageIndex; after page 1
        // is handled it holds 2.
        loadData(getCurrentPageIndex())
    }

    /**
     * Implementations are expected to end in handleData or handleFailed, since those finish the
     * refresh layout's spinners and move pageIndex.
     */
    abstract fun loadData(pageIndex: Int, showLoading: Boolean = false)

    /**
     * With a page size of 10: page 1 with 10 items clears, adds, enables load more and sets
     * pageIndex to 2; page 2 with 4 items appends and marks no more data, giving 3; a null page 1
     * shows the empty view.
     */
    fun handleData(list: List<K>?) {
        resetNoMoreData()
        hideNetError()
        // Page 1 replaces whatever was shown, for a refresh as well as the first load.
        if (pageIndex == 1) {
            refreshAdapter.getItemManager().clean()
            finishRefresh()
        }

        if (CollectionUtils.isNotEmpty(list)) {
            refreshAdapter.getItemManager().addItems(list)
        }

        // A page of at least getPageSize() items keeps load more enabled; a shorter page is the
        // last one, so the footer shows no more data, and an empty page 1 turns load more off.
        if (list != null && list.size >= getPageSize()) {
            hideEmpty()
            finishLoadMore()
            setLoadMoreEnable(true)
        } else {
            if (pageIndex == 1 && CollectionUtils.isEmpty(list)) {
                showEmpty()
                setLoadMoreEnable(false)
            } else {
                hideEmpty()
                setLoadMoreEnable(true)
            }
            setLoadMoreWithNoMoreData()
        }

        // Advances even after an empty or short page; only a refresh or retry brings it back to 1.
        pageIndex += 1
    }

    /**
     * When pageEnable returns false, refresh stays disabled whatever the argument is.
     */
    protected fun setRefreshEnable(enable: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srf_container).setEnableRefresh(pageEnable() && enable)
    }

    protected fun setLoadMoreEnable(enable: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srf_container).setEnableLoadMore(pageEnable() && enable)
    }

    /**
     * Like the other finish helpers, this does nothing when paging is disabled.
     */
    protected fun finishLoadMore() {
        if (pageEnable()) {
            findViewById<SmartRefreshLayout>(R.id.srf_container).finishLoadMore()
        }
    }

    protected fun setLoadMoreWithNoMoreData() {
        if (pageEnable()) {
            findViewById<SmartRefreshLayout>(R.id.srf_container).finishLoadMoreWithNoMoreData()
        }
    }

    protected fun finishRefresh() {
        if (pageEnable()) {
            findViewById<SmartRefreshLayout>(R.id.srf_container).finishRefresh()
        }
    }

    /**
     * Clears a previous no-more-data state, so that after a refresh a full page can enable loading
     * more again.
     */
    protected fun resetNoMoreData() {
        if (pageEnable()) {
            findViewById<SmartRefreshLayout>(R.id.srf_container).setNoMoreData(false)
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached in vsEmpty and reused.
     * Text, drawable, styling and the click listener are reapplied on each call.
     */
    protected fun showEmpty() {
        if (vsEmpty == null) {
            vsEmpty = findViewById<ViewStub>(R.id.vs_empty).inflate()
        }
        vsEmpty?.visibility = View.VISIBLE
        val tvEmpty = vsEmpty?.findViewById<TextView>(R.id.tv_empty)
        // The drawable goes in the right-hand slot of the compound drawables.
        tvEmpty?.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(getEmptyDrawableRes()), null)
        tvEmpty?.setText(getEmptyStr())
        // TextView.setTextSize(Float) reads the value as sp.
        tvEmpty?.setTextSize(getEmptyTextSize())
        tvEmpty?.setTextColor(ResourceUtils.getColor(getEmptyTextColor()))

        val tvAction = vsEmpty?.findViewById<TextView>(R.id.tv_action)
        tvAction?.text = getActionTextStr()
        tvAction?.setTextColor(ResourceUtils.getColor(getActionTextColor()))
        tvAction?.setTextSize(getActionTextSize())
        if (showActionBtn()) {
            tvAction?.visibility = View.VISIBLE
        } else {
            tvAction?.visibility = View.GONE
        }
        tvAction?.setOnClickListener {
            handleActionEvent()
        }
    }

    open fun showActionBtn(): Boolean {
        return false
    }

    open fun getActionTextStr(): String {
        return ""
    }

    open fun getActionTextColor(): Int {
        return R.color.color_ff5477
    }

    open fun getActionTextSize(): Float {
        return 14f
    }

    open fun handleActionEvent() {

    }

    open fun getEmptyTextColor(): Int {
        return R.color.color_8c8c8c
    }

    open fun getEmptyTextSize(): Float {
        return 14f
    }

    open fun getEmptyStr(): String {
        return ""
    }

    abstract fun getEmptyDrawableRes(): Int

    /**
     * Inflates the stub even when only hiding it, so vsEmpty is set after the first handleData.
     */
    protected fun hideEmpty() {
        if (vsEmpty == null) {
            vsEmpty = findViewById<ViewStub>(R.id.vs_empty).inflate()
        }
        vsEmpty?.visibility = View.GONE
    }

    /**
     * The retry button restarts at page 1 and asks for the loading indicator.
     */
    protected fun showNetError() {
        if (vsError == null) {
            vsError = findViewById<ViewStub>(R.id.vs_error_net).inflate()
        }
        vsError?.visibility = View.VISIBLE
        vsError?.findViewById<View>(R.id.tv_refresh)?.setOnClickListener {
            resetPageIndex()
            loadData(getCurrentPageIndex(), true)
        }
    }

    /**
     * Inflates the error stub on first use, as hideEmpty does, so hiding always has a view to act
     * on.
     */
    protected fun hideNetError() {
        if (vsError == null) {
            vsError = findViewById<ViewStub>(R.id.vs_error_net).inflate()
        }

        vsError?.visibility = View.GONE

    }

    /**
     * The full-screen network error appears only for page 1 with no items shown and a message
     * equal to R.string.net_error_try; otherwise showFailed handles it. pageIndex is unchanged, so
     * the next load asks for the same page.
     */
    fun handleFailed(message: String?) {
        if (pageIndex == 1) {
            if (getData().isEmpty() && getString(R.string.net_error_try).equals(message)) {
                showNetError()
            } else {
                showFailed(message)
            }
        } else {
            showFailed(message)
        }
        // These calls bypass pageEnable, so both spinners are finished unconditionally.
        findViewById<SmartRefreshLayout>(R.id.srf_container).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srf_container).finishLoadMore()
    }

    override fun onItemClick(viewHolder: ViewHolder?, position: Int) {

    }

    override fun onItemLongClick(viewHolder: ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun widgetListener() {

    }

    open fun showTitleBar(): Boolean {
        return true
    }

    open fun getTitleStr(): String {
        return ""
    }

    open fun getRecycleViewBackgroundColor(): Int {
        return R.color.transparent
    }

    abstract fun createAdapter(): BaseRecyclerAdapter<K>

    open fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * Returning false means the subclass has to call loadData itself for the first page.
     */
    open fun isAutoLoadData(): Boolean {
        return true
    }

    /**
     * Used only for the automatic first load; refresh and load more pass false.
     */
    open fun showLoading(): Boolean {
        return true
    }

    /**
     * Returning false turns off refresh and load more and makes the finish helpers do nothing.
     */
    open fun pageEnable(): Boolean {
        return true
    }

    /**
     * A page with fewer items than this is taken as the last page.
     */
    open fun getPageSize(): Int {
        return 10
    }
}
