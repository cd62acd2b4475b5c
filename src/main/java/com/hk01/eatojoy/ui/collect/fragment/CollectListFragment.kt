/*
 * Shows the favourite restaurants as a paged list with pull to refresh and load more. A tap
 * records the click and opens the store; a long press asks for confirmation before the presenter
 * deletes the favourite. pageIndex is shared state: refresh resets it to 1, each success advances
 * it, and load-more requests the page it holds. After a successful delete the list reloads from
 * page 1, so the rows match the server again.
 */
package com.hk01.eatojoy.ui.collect.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.CollectListModel
import com.hk01.eatojoy.ui.collect.adapter.CollectAdapter
import com.hk01.eatojoy.ui.collect.contract.MineCollectListContract
import com.hk01.eatojoy.ui.collect.presenter.MineCollectListPresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.TitleView
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 我的收藏: the favourite restaurants, 10 a page, pull to refresh and load more. A tap opens the
 * store, a long press asks to remove it.
 */
class CollectListFragment : BaseFragment<MineCollectListPresenter>(), MineCollectListContract.View {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvEmpty: TextView
    private val collectAdapter = CollectAdapter()
    /**
     * Next page to request. A refresh or a successful delete resets it to 1, and only a successful
     * load advances it.
     */
    private var pageIndex = 1

    override fun getContentViewId(): Int = R.layout.fragment_collect_list

    override fun initView(savedInstanceState: Bundle?) {
        val root = mContentView!!
        root.findViewById<TitleView>(R.id.titleView)!!.setLeftBtnBackClick()
        refreshLayout = root.findViewById(R.id.srl_collect)!!
        tvEmpty = root.findViewById(R.id.tv_empty)!!
        val recyclerView = root.findViewById<RecyclerView>(R.id.rv_collect)!!
        recyclerView.layoutManager = LinearLayoutManager(getHostActivity())
        recyclerView.adapter = collectAdapter
        collectAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder?, position: Int) {
                val model = collectAdapter.getData(position) ?: return
                // Records the store id, the row position as a string, the distance and the score
                // as a string, then opens the store.
                PiwikTracker.trackFavListClick(model.id, position.toString(), model.distance, model.score.toString())
                StoreDetailActivity.launch(getHostActivity(), model.id)
            }
        })
        collectAdapter.setOnItemLongClickListener(object : BaseRecyclerAdapter.OnItemLongClickListener {
            override fun onItemLongClick(viewHolder: ViewHolder?, position: Int): Boolean {
                // Returning false for a row with no data leaves the long press unconsumed, and no
                // dialog opens.
                val model = collectAdapter.getData(position) ?: return false
                // Declared before it is assigned so that the callbacks inside can dismiss the very
                // dialog being built.
                var deleteDialog: DDDialogAlert? = null
                deleteDialog = DialogHelper.alertDialog(getHostActivity(), getString(R.string.collect_delete_hint), object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        deleteDialog?.dismiss()
                        // Dismisses first and then deletes by store id; the reload happens in
                        // delSuccessful.
                        presenter?.delCollection(model.id)
                    }

                    override fun onNegativeClick() {
                        deleteDialog?.dismiss()
                    }
                })
                deleteDialog?.show()
                // Returning true consumes the long press, so it is not treated as a tap as well.
                return true
            }
        })
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            presenter?.getMineCollectList(pageIndex, false)
        }
        refreshLayout.setOnLoadMoreListener { presenter?.getMineCollectList(pageIndex, false) }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Records a view of the list on each init.
        PiwikTracker.trackFavListView()
    }

    override fun initGetData() {
        // The first load passes true; the gesture and post-delete loads pass false.
        presenter?.getMineCollectList(pageIndex, true)
    }

    override fun getMineCollectListSuccess(model: CollectListModel?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val list = model?.list
        // Page 1 replaces the rows, later pages append. A short page ends paging.
        if (pageIndex == 1) collectAdapter.itemManager.clean()
        collectAdapter.itemManager.addItems(list)
        // For example, 10 stores keep load-more on, while 4 stores or a null list turn it off.
        refreshLayout.setEnableLoadMore(list != null && list.size >= 10)
        // The check counts every row in the adapter, so a short later page still leaves the hint
        // hidden.
        tvEmpty.visibility = if (collectAdapter.datas.isEmpty()) View.VISIBLE else View.GONE
        // Advanced after the rows are added, so a page-1 result makes the next load-more ask for
        // page 2.
        pageIndex++
    }

    override fun getMineCollectListFail(msg: String?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // pageIndex is left as it was, so the next load-more retries the same page.
        showFailed(msg)
    }

    override fun delSuccessful(message: String) {
        ToastUtils.show(message)
        // Because pageIndex is 1, the reload's success clears the old rows before adding the new
        // ones.
        pageIndex = 1
        presenter?.getMineCollectList(pageIndex, false)
    }

    companion object {
        fun newInstance(): CollectListFragment = CollectListFragment()
    }
}
