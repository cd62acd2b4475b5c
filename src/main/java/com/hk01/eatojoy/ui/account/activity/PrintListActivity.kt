/*
 * Lists the user's stamp activities in a pull-to-refresh list that loads more pages as it scrolls.
 * init asks the presenter for the first page. Refresh resets currentPage to 1, and load-more asks
 * for currentPage as it stands. The success callback clears rows on page 1, appends the new rows,
 * decides whether more pages exist and then advances currentPage. The failure callback only stops
 * the spinners, so currentPage and the rows are left as they were.
 */
package com.hk01.eatojoy.ui.account.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.MinePrintListModel
import com.hk01.eatojoy.ui.account.adapter.PrintListAdapter
import com.hk01.eatojoy.ui.account.contract.PrintListContract
import com.hk01.eatojoy.ui.account.presenter.PrintListPresenter
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The printing activities the user joined, 10 a page. A row opens its activity page.
 */
class PrintListActivity : BaseActivity<PrintListPresenter>(), PrintListContract.View {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvEmpty: TextView
    /**
     * Created with the activity and attached to the list in initViews, so the listeners set in
     * widgetListener act on the same instance.
     */
    private val printListAdapter = PrintListAdapter()

    override fun getContentViewId(): Int = R.layout.activity_print_list

    /**
     * Left empty; the first request starts in init.
     */
    override fun initGetData() {
    }

    override fun initViews() {
        super.initViews()
        findViewById<TitleView>(R.id.titleView).setLeftBtnBackClick()
        refreshLayout = findViewById(R.id.srl_print)
        tvEmpty = findViewById(R.id.tv_empty)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_print)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = printListAdapter
    }

    override fun widgetListener() {
        printListAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder?, position: Int) {
                // A position with no data item ends the click without doing anything.
                val model = printListAdapter.getData(position) ?: return
                // Rows without an activity link are not clickable in effect.
                if (!TextUtils.isEmpty(model.activityLink)) {
                    // A null title is passed as an empty string.
                    WebActivity.Navigator.openUrl(this@PrintListActivity, model.title ?: "", model.activityLink)
                }
            }
        })
        refreshLayout.setOnRefreshListener {
            // Resetting to 1 makes the next success clear the old rows instead of appending to
            // them.
            currentPage = 1
            // Passes false, whereas the first load in init passes true.
            mPresenter?.getPrintList(currentPage, false)
        }
        // currentPage was already advanced by the last success, so this asks for the page after
        // the last one loaded.
        refreshLayout.setOnLoadMoreListener { mPresenter?.getPrintList(currentPage, false) }
    }

    override fun init(savedInstanceState: Bundle?) {
        mPresenter?.getPrintList(currentPage, true)
    }

    override fun getPrintListSuccess(model: MinePrintListModel?) {
        // Both are stopped because either a refresh or a load-more may be running.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        val list = model?.list
        // Page 1 replaces the rows, later pages append. A short page ends paging.
        if (currentPage == 1) printListAdapter.itemManager.clean()
        printListAdapter.itemManager.addItems(list)
        // With 10 rows, load-more stays on. With 7 rows or a null list it is turned off until the
        // next success enables it again.
        refreshLayout.setEnableLoadMore(list != null && list.size >= 10)
        // Checks every row in the adapter, not just this page, so an empty later page keeps the
        // earlier rows showing.
        tvEmpty.visibility = if (printListAdapter.datas.isEmpty()) View.VISIBLE else View.GONE
        // Advances even after an empty page, so the next load-more asks for the page after it.
        currentPage++
    }

    override fun getPrintListFail(message: String?) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        // currentPage is not changed, so a retry asks for the same page again.
        showFailed(message)
    }

    companion object {
        /**
         * Opens the list with no arguments; the data is fetched once the activity starts.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, PrintListActivity::class.java)
        }
    }
}
