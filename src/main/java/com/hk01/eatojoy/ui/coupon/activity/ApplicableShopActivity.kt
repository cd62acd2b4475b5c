/*
 * Lists the shops where a coupon code can be used, in pages, with pull to refresh and load more
 * handled by the activity itself. launch puts the code in the extras; initGetData reads it into
 * keyword, which is sent with every request. init attaches the adapter and asks for page 1. On
 * success, page 1 replaces the rows, later pages are appended, and the no-more-data state is set;
 * on failure, the message is shown and the spinners stop. Tapping a shop opens its store page.
 */
package com.hk01.eatojoy.ui.coupon.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.coupon.contract.ApplicableShopContract
import com.hk01.eatojoy.ui.coupon.presenter.ApplicableShopPresenter
import com.hk01.eatojoy.ui.order.adapter.RestaurantAdapter
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.widget.TitleView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * The shops where a coupon can be used (user/vendor/list with coupon_code, 10 per page). A shop
 * opens its store page.
 */
class ApplicableShopActivity : BaseActivity<ApplicableShopPresenter>(), ApplicableShopContract.View, OnLoadMoreListener, OnRefreshListener {

    private val shopAdapter = RestaurantAdapter()
    /**
     * The coupon code sent with each request; it is empty when the extra is missing.
     */
    private var keyword = ""
    /**
     * Next page to request. It is reset in init and onRefresh, and advanced only on success.
     */
    private var pageIndex = 1

    override fun getContentViewId(): Int = R.layout.act_applicable_shop

    override fun initGetData() {
        // A missing extras bundle or a missing key falls back to an empty string.
        keyword = intent.extras?.getString(KEY_KEYWORD) ?: ""
    }

    override fun widgetListener() {
        findViewById<TitleView>(R.id.titleview).apply {
            setDividerLine(View.GONE)
            setTitle(R.string.applicable_shop)
            setLeftBtnBackClick()
        }
        findViewById<SmartRefreshLayout>(R.id.srf_applicable_shop).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srf_applicable_shop).setOnLoadMoreListener(this)
    }

    override fun init(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_applicable_shop).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_applicable_shop).adapter = shopAdapter
        shopAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder, position: Int) {
                // A tap on a position with no data is ignored.
                val shop = shopAdapter.getData(position) ?: return
                StoreDetailActivity.launch(this@ApplicableShopActivity, shop.id)
            }
        })
        pageIndex = 1
        // The first load passes true and the gesture loads pass false.
        presenter?.getApplicableShop(pageIndex, keyword, true)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        presenter?.getApplicableShop(pageIndex, keyword, false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // There is no reset here because pageIndex already points past the last page loaded.
        presenter?.getApplicableShop(pageIndex, keyword, false)
    }

    override fun getApplicableShopSuccess(model: VendorListModel?) {
        // A null model or list becomes an empty list, so page 1 then clears the rows and paging
        // stops.
        val list = model?.list ?: emptyList<VendorListModel.VendorModel>()
        if (pageIndex == 1) {
            // Page 1 replaces every row, so a refresh does not duplicate shops.
            shopAdapter.itemManager.replaceAllItem(list)
        } else {
            shopAdapter.itemManager.addItems(list)
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.srf_applicable_shop)
        refreshLayout.finishRefresh()
        // A page shorter than 10 is the last one.
        if (list.size < 10) {
            // For example, 7 shops mark the end of the list, while 10 shops finish the load and
            // clear no-more-data; clearing it lets load-more work again after a refresh that
            // follows an earlier end.
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
            refreshLayout.setNoMoreData(false)
        }
        // Advanced after the rows are placed, so the next load-more asks for the following page.
        pageIndex++
    }

    override fun getApplicableShopFail(message: String?) {
        // pageIndex is left as it was, so the next load-more asks for the same page again.
        showFailed(message)
        findViewById<SmartRefreshLayout>(R.id.srf_applicable_shop).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.srf_applicable_shop).finishLoadMore()
    }

    companion object {
        private const val KEY_KEYWORD = "applicable_shop_keyword"

        /**
         * keyword is the coupon code whose shops are listed.
         */
        fun launch(context: Context, keyword: String) {
            // The coupon code travels in the Bundle under KEY_KEYWORD and is read back in
            // initGetData.
            val bundle = Bundle()
            bundle.putString(KEY_KEYWORD, keyword)
            ActivityNavigator.startActivity(context, ApplicableShopActivity::class.java, bundle)
        }
    }
}
