/*
 * Shows the user's messages as a paged list that can be pulled to refresh or scrolled to load
 * more. The presenter fetches each page and calls back getMessageListSuccess or
 * getMessageListFail, and both of these close the refresh and load-more spinners. pageIndex is the
 * state shared by the listeners and the callbacks: a refresh sets it to 1, each success moves it
 * up by one, and load-more asks for whatever page it holds. Tapping a row records the click and
 * asks the presenter to mark that message read.
 */
package com.hk01.eatojoy.ui.account.fragment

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
import com.hk01.eatojoy.model.MineMessageListModel
import com.hk01.eatojoy.ui.account.adapter.MessageAdapter
import com.hk01.eatojoy.ui.account.contract.MessageListContract
import com.hk01.eatojoy.ui.account.presenter.MessageListPresenter
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 消息: the user's messages, 10 a page, pull to refresh and load more.
 */
class MessageListFragment : BaseFragment<MessageListPresenter>(), MessageListContract.View {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvEmpty: TextView
    private val messageAdapter = MessageAdapter()
    /**
     * Next page to request. A refresh resets it to 1 and only a success advances it, so after a
     * failed load-more the next attempt asks for the same page again.
     */
    private var pageIndex = 1

    override fun getContentViewId(): Int = R.layout.fragment_message_list

    override fun initView(savedInstanceState: Bundle?) {
        val root = mContentView!!
        root.findViewById<TitleView>(R.id.titleView)!!.setLeftBtnBackClick()
        refreshLayout = root.findViewById(R.id.srl_message)!!
        tvEmpty = root.findViewById(R.id.tv_empty)!!
        val recyclerView = root.findViewById<RecyclerView>(R.id.rv_message)!!
        recyclerView.layoutManager = LinearLayoutManager(getHostActivity())
        recyclerView.adapter = messageAdapter
        messageAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder?, position: Int) {
                // A row with no data or no id is ignored, so nothing is tracked and nothing is
                // sent.
                val message = messageAdapter.getData(position) ?: return
                val id = message.id ?: return
                PiwikTracker.trackMessageClick(id)
                // The message type is passed on in its string form.
                presenter?.readMessage(id, message.messageType.toString())
            }
        })
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            presenter?.getMessageList(pageIndex, false)
        }
        // There is no reset here because pageIndex already points at the page after the last one
        // loaded.
        refreshLayout.setOnLoadMoreListener { presenter?.getMessageList(pageIndex, false) }
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
        // The first load passes true and the pull gestures pass false; the presenter decides what
        // the flag means.
        presenter?.getMessageList(pageIndex, true)
    }

    override fun getMessageListSuccess(model: MineMessageListModel?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val list = model?.list
        // Page 1 replaces the rows, later pages append. A short page ends paging.
        if (pageIndex == 1) messageAdapter.itemManager.clean()
        messageAdapter.itemManager.addItems(list)
        // For example, 10 rows keep load-more on, while 7 rows or a null list turn it off.
        refreshLayout.setEnableLoadMore(list != null && list.size >= 10)
        // The check counts every row in the adapter, not only this page, so an empty later page
        // still leaves the hint hidden.
        tvEmpty.visibility = if (messageAdapter.datas.isEmpty()) View.VISIBLE else View.GONE
        // This runs after the clean, so a page-1 result makes the next load-more ask for page 2.
        pageIndex++
    }

    override fun getMessageListFail(message: String?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        showFailed(message)
    }
}
