/*
 * Shows the account's coupon history in pages, with pull to refresh and load more handled by the
 * activity itself. init switches the adapter to account mode, attaches it and asks for page 1. On
 * success, page 1 replaces the rows, later pages are appended, the no-more-data state is set and
 * the empty view is toggled. pageIndex resets on refresh and advances only on success, so a failed
 * load-more retries the same page.
 */
package com.hk01.eatojoy.ui.coupon.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.CouponListModel
import com.hk01.eatojoy.ui.coupon.adapter.CouponListAdapter
import com.hk01.eatojoy.ui.coupon.contract.HistoryCouponContract
import com.hk01.eatojoy.ui.coupon.presenter.HistoryCouponPresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Used and expired coupons of the account (user/coupon/my/history, 30 per page). Rows are shown
 * as in account mode: nothing can be picked.
 */
class HistoryCouponActivity : BaseActivity<HistoryCouponPresenter>(), HistoryCouponContract.View, OnLoadMoreListener, OnRefreshListener {

    private val couponListAdapter = CouponListAdapter()
    private var pageIndex = 1

    override fun getContentViewId(): Int = R.layout.act_history_coupon

    override fun initGetData() {
    }

    override fun widgetListener() {
        findViewById<TitleView>(R.id.titleview).apply {
            setDividerLine(View.GONE)
            setTitle(R.string.coupon_history)
            setLeftBtnBackClick()
        }
        findViewById<SmartRefreshLayout>(R.id.srf_history_coupon).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srf_history_coupon).setOnLoadMoreListener(this)
    }

    override fun init(savedInstanceState: Bundle?) {
        // No coupon is chosen and account mode is on, so every row keeps full opacity and shows no
        // tick.
        couponListAdapter.selectCoupon(null, true)
        findViewById<RecyclerView>(R.id.rv_history_coupon).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_history_coupon).adapter = couponListAdapter
        pageIndex = 1
        // The first load passes true and the gesture loads pass false.
        presenter?.getHistoryCouponList(pageIndex, true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        presenter?.getHistoryCouponList(pageIndex, false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // There is no reset here because pageIndex already points at the next page.
        presenter?.getHistoryCouponList(pageIndex, false)
    }

    override fun onHistoryCouponListSuccess(list: List<CouponListModel.CouponModel>?) {
        if (pageIndex == 1) {
            couponListAdapter.itemManager.replaceAllItem(list)
        } else {
            couponListAdapter.itemManager.addItems(list)
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.srf_history_coupon)
        refreshLayout.finishRefresh()
        // A page shorter than 30 is the last one.
        if (list == null || list.size < 30) {
            // For example, a null list or 12 coupons mark the end, while 30 coupons keep load-more
            // on; setNoMoreData(false) lets it work again after a refresh that follows an earlier
            // end.
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(false)
        }
        // The empty view follows every row in the adapter, not only this page.
        findViewById<TextView>(R.id.v_empty).visibility = if (couponListAdapter.datas.isEmpty()) View.VISIBLE else View.GONE
        // Advanced after the rows are placed, so a page-1 result makes the next load-more ask for
        // page 2.
        pageIndex++
    }

    override fun onHistoryCouponListFail(message: String?) {
        // The presenter has already shown the message.
        findViewById<SmartRefreshLayout>(R.id.srf_history_coupon).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srf_history_coupon).finishLoadMore()
        // A failed first load leaves the adapter with no rows, so the empty view shows; rows from
        // earlier pages keep it hidden.
        findViewById<TextView>(R.id.v_empty).visibility = if (couponListAdapter.datas.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, HistoryCouponActivity::class.java)
        }
    }
}
