/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, and sends each row's
 * buttons to payment, rating, reordering, cancelling, refund tracking or a full-screen QR code.
 * The tab's type string is set by newInstance and read in initArguments. It picks which query
 * handleOnVisibilityChangedToUser sends to the presenter, and pageIndex is the page that query
 * asks for. The presenter answers through showOrderList or showOrderListFailed, which fill or
 * clear the adapter, switch the empty view, error stub and load-more state, and advance pageIndex
 * after each success. Events and visibility changes can force a reload from page 1, either at once
 * or later through needRefresh.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.main.contract.MainOrderContract
import com.hk01.eatojoy.ui.main.presenter.OrderPresenter
import com.hk01.eatojoy.ui.order.activity.EvaluationActivity
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.order.adapter.OrderAdapter
import com.hk01.eatojoy.ui.pay.HKPay
import com.hk01.eatojoy.ui.refund.ReFundScheduleActivity
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.PhotoScaleHelper
import com.hk01.eatojoy.utils.QrCodeUtils
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_order.*

class OrderFragment : BaseFragment<OrderPresenter>(), MainOrderContract.View, OnLoadMoreListener, OnRefreshListener {

    private var orderType: String? = null
    private lateinit var orderAdapter: OrderAdapter
    private var orderCancelDialog: DDDialogAlert? = null
    private var photoScaleHelper: PhotoScaleHelper<Bitmap>? = null
    // Set by onEventCallBack when a tab that has already loaded is out of date; onResume and
    // setUserVisibleHint read it and clear it.
    private var needRefresh = false
    // The inflated network-error layout, kept so the ViewStub is inflated at most once.
    private var vsError: View? = null
    // merchantsId, orderId and orderStatus hold the row whose cancel button was tapped last;
    // onCancel writes all three and the cancel dialog's confirm handler reads them.
    private var merchantsId: String? = null
    private var orderId: String? = null
    private var orderStatus: Int? = null
    // The payment started by the latest pay tap; a new tap replaces it, and onDestroyView releases
    // it.
    private var hkPay: HKPay? = null


    override fun initArguments() {
        orderType = arguments?.getString("type")
        // The adapter is created here so the lateinit field is set before onLazyLoadOnce or any
        // callback uses it.
        orderAdapter = OrderAdapter()
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // Built once and reused for every cancel tap, so the order it cancels is whichever one
        // onCancel stored just before show.
        orderCancelDialog = DialogHelper.alertDialog(getHostActivity(), getString(R.string.confirm_order_cancel),
                object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        PiwikTracker.trackTransactionListCancel(merchantsId, orderId, "preparing")
                        // Nothing is sent until onCancel has set orderStatus. The dialog is
                        // dismissed either way.
                        orderStatus?.let {
                            presenter?.cancelOrder(orderId, it)
                        }
                        orderCancelDialog?.dismiss()
                    }

                    override fun onNegativeClick() {
                        super.onNegativeClick()
                        orderCancelDialog?.dismiss()
                    }
                })
        orderAdapter.setOrderType(orderType)
        orderAdapter.setOnItemClickListener(object : com.baozi.treerecyclerview.base.BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(holder: com.baozi.treerecyclerview.base.ViewHolder?, position: Int) {
                // Rows with no order id do nothing when tapped.
                var orderModel: OrderListModel.OrderModel? = orderAdapter.itemManager.getItem(position)
                if (orderModel != null && orderModel.orderId != null) {
                    OrderDetailActivity.launch(getHostActivity(), orderModel.orderId)
                }
            }
        })
        orderAdapter.setOnButtonClickListener(object : OrderAdapter.OnButtonClickListener {
            override fun onScaleQrCode(qrCodeUrl: String) {
                if (null == photoScaleHelper) {
                    photoScaleHelper = PhotoScaleHelper(getHostActivity(), true)
                }
                // A blank square is shown at once as a placeholder, and the listener below swaps
                // in the loaded QR code. Its side is the screen width less 140dp, so if
                // dpToPx(140f) gives 420 on a 1080px-wide screen, the bitmap is 660 by 660.
                val bitmap = Bitmap.createBitmap(SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(140f),
                        SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(140f), Bitmap.Config.ARGB_4444)
                photoScaleHelper?.setBitmap(bitmap)
                QrCodeUtils.loadQrCodeForPhotoScaleHelper(qrCodeUrl, object : QrCodeUtils.OnCompleteListener {
                    override fun onComplete(bitmap: Bitmap) {
                        photoScaleHelper?.setBitmap(bitmap)
                    }
                })
                photoScaleHelper?.show()
            }

            override fun onComment(orderId: String, merchantsId: String, logoUrl: String, merchantsName: String) {
                PiwikTracker.trackTransactionListRatingClick(merchantsId, orderId, "finished")
                EvaluationActivity.launch(getHostActivity(), orderId, merchantsId, logoUrl, merchantsName)
            }

            override fun onPay(takeFoodTime: String, orderId: String, orderPrice: String, merchantsId: String, productCount: Int, couponUseFee: Double) {
                // Each tap pays its own row, so the payment is made with that row's values.
                hkPay = HKPay(this@OrderFragment, orderPrice.toDouble() + couponUseFee, couponUseFee, merchantsId, productCount)
                hkPay?.listener = object : HKPay.PayResultListener {
                    override fun alreadyPaySuccess() {
                        // A paid order changes state, so the list restarts from page 1 with the
                        // loading dialog.
                        pageIndex = 1
                        handleOnVisibilityChangedToUser(true)
                    }
                }
                showLoading()
                hkPay?.pay(orderId)

            }

            override fun onOrderAgain(orderId: String, merchantsId: String) {
                presenter?.getAnotherOrder(orderId, merchantsId)
            }

            override fun onCancel(merchantsId: String, orderId: String, orderStatus: Int) {
                this@OrderFragment.merchantsId=merchantsId
                this@OrderFragment.orderId=orderId
                // Stored in fields rather than passed, because one dialog and one confirm handler
                // serve every row.
                this@OrderFragment.orderStatus=orderStatus
                orderCancelDialog?.show()
            }

            override fun onRefundSchedule(vendorId: String, orderId: String, orderStatus: String) {
                PiwikTracker.trackTransactionListRefundClick(vendorId, orderId, orderStatus)
                ReFundScheduleActivity.launch(getHostActivity(), vendorId, orderId)
            }

        })
        rv_main_order.adapter = orderAdapter
        rv_main_order.layoutManager = LinearLayoutManager(getHostActivity())
        // Negative offsets pull rows into each other: each row loses 2dp at both sides and
        // overlaps the next row by 14dp, and the first row also moves up 2dp.
        rv_main_order.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutManager = parent.layoutManager as LinearLayoutManager
                val itemPosition = layoutManager.getPosition(view)
                if (itemPosition == 0) {
                    outRect.top = -(SystemBarUtils.dpToPx(2f))
                } else {
                    outRect.top = -(SystemBarUtils.dpToPx(0f))
                }
                outRect.left = -(SystemBarUtils.dpToPx(2f))
                outRect.right = -(SystemBarUtils.dpToPx(2f))
                if (itemPosition != orderAdapter.datas.size - 1) {
                    outRect.bottom = -(SystemBarUtils.dpToPx(14f))
                } else {
                    // The last row gets either a 3dp overlap or 40dp of space, depending on
                    // srf_main_order.isLoading.
                    if (srf_main_order.isLoading) {
                        outRect.bottom = -(SystemBarUtils.dpToPx(3f))
                    } else {
                        outRect.bottom = SystemBarUtils.dpToPx(40f)
                    }
                }
            }
        })
        // Load-more stays off until showOrderList gets a full page.
        srf_main_order.setEnableLoadMore(false)
        srf_main_order.setOnLoadMoreListener(this)
        srf_main_order.setOnRefreshListener(this)
        handleOnVisibilityChangedToUser(true)
    }

    override fun initGetData() {

    }

    private var pageIndex = 1

    // Sends the tab's query for pageIndex. "1,2,3,4,8" and "5,6,7" pass the type string with 0,
    // "after_sale" passes null with 1, and a null or any other type sends nothing, so the list
    // stays as it is.
    fun handleOnVisibilityChangedToUser(showDialog: Boolean = false) {
        orderType?.let {
            when (it) {
                "1,2,3,4,8", "5,6,7" -> {
                    presenter?.getOrderList(it, 0, pageIndex, showDialog)
                }
                "after_sale" -> {
                    presenter?.getOrderList(null, 1, pageIndex, showDialog)
                }
                else -> {}
            }
        }
    }

    override fun getName(): String {
        return "orderList.pay"
    }


    override fun onRefresh(refreshlayout: RefreshLayout) {
        // A pull restarts from page 1 without the loading dialog; showOrderList clears the old
        // rows when that page arrives.
        pageIndex = 1
        handleOnVisibilityChangedToUser()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_order;
    }

    override fun onEventCallBack(name: String?, data: Bundle) {
        // An ORDER_REFRESH_TYPE event matches by substring, so type "1,2,3,4,8" matches the tab of
        // that type, while the default "empty" matches none of the three tab types.
        val type: String = data.getString("type", "empty")
        orderType?.let { orderType ->
            // A login changes whose orders these are, so the lists load them again.
            if (("ORDER_REFRESH_TYPE" == name && type.contains(orderType)) || "event_login_success" == name) {
                if (data.getBoolean("clean_order", false)) {
                    orderAdapter.itemManager.clean()
                    pageIndex = 1
                    handleOnVisibilityChangedToUser()
                } else {
                    // The reload waits until the tab is next resumed or shown to the user. A page
                    // that has not loaded yet needs none: its first load is already fresh.
                    needRefresh = mIsLoadedData
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume and setUserVisibleHint share this reload. Whichever first finds the tab visible
        // with needRefresh set runs it and clears the flag, so it happens once. Pull-to-refresh is
        // off until the answer comes, and showOrderList and showOrderListFailed both turn it back
        // on.
        if (userVisibleHint && needRefresh) {
            pageIndex = 1
            handleOnVisibilityChangedToUser(true)
            needRefresh = false
            srf_main_order.setEnableRefresh(false)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The same deferred reload as in onResume, started by a visibility change instead.
        if (isVisibleToUser && needRefresh) {
            pageIndex = 1
            handleOnVisibilityChangedToUser(true)
            needRefresh = false
            srf_main_order.setEnableRefresh(false)
        }
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        // pageIndex already points past the last loaded page, because showOrderList advances it
        // after each success.
        handleOnVisibilityChangedToUser()
    }

    override fun showOrderList(model: OrderListModel?) {
        srf_main_order.setNoMoreData(false)
        srf_main_order.setEnableRefresh(true)
        srf_main_order.setEnableLoadMore(true)
        vsError?.visibility = View.GONE
        // A first page replaces the list, so the old rows go before the new ones are added.
        if (pageIndex == 1) {
            orderAdapter.itemManager.clean()
            srf_main_order.finishRefresh()
        }
        // Ten or more rows count as a full page, so more may follow and load-more stays on; fewer
        // rows end the list. For example, 10 rows on page 1 keep load-more on and move pageIndex
        // to 2, while 4 rows on page 2 turn it off and move pageIndex to 3.
        if (model?.list != null && model.list.size >= 10) {
            hideEmpty()
            srf_main_order.setEnableLoadMore(true)
            srf_main_order.finishLoadMore()
        } else {
            // The empty view shows only when page 1 itself is empty; a short later page leaves the
            // rows already shown.
            if (pageIndex == 1 && (model == null || model.list == null || model.list.isEmpty())) {
                showEmpty()
            } else {
                hideEmpty()
            }
            srf_main_order.finishLoadMore()
            srf_main_order.setEnableLoadMore(false)

        }
        orderAdapter.itemManager.addItems(model?.list)
        pageIndex++
    }

    fun showEmpty() {
        v_empty.visibility = View.VISIBLE
        // The after-sale tab has its own empty text.
        if ("after_sale" == orderType) {
            v_empty.setText(R.string.empty_after_sale_order)
        } else {
            v_empty.setText(R.string.empty_order)
        }
    }

    fun hideEmpty() {
        v_empty.visibility = View.GONE
    }

    override fun cancelOrderSuccess() {
        ToastUtils.show(getString(R.string.cancle_success))
        // The cancelled order's new state comes from reloading page 1.
        pageIndex = 1
        handleOnVisibilityChangedToUser(true)
    }

    override fun showOrderListFailed(msg: String?) {
        srf_main_order.setEnableRefresh(true)
        // The retry layout appears only for the network-error message on page 1 while no rows are
        // shown. Other failures, and any failure on a later page, go to showFailed and keep the
        // current rows. pageIndex is not advanced, so the next attempt asks for the same page
        // again.
        if (pageIndex == 1) {
            if (orderAdapter.datas.isEmpty() && getString(R.string.net_error_try) == msg) {
                if (vsError == null) vsError = view?.findViewById<ViewStub>(R.id.vs_error_net)?.inflate()
                vsError?.findViewById<View>(R.id.btnRetry)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        pageIndex = 1
                        handleOnVisibilityChangedToUser(true)
                    }

                })
            } else {
                showFailed(msg)
            }
        } else {
            showFailed(msg)
        }
        srf_main_order.finishRefresh()
        srf_main_order.finishLoadMore()
    }

    override fun showAnotherOrderFailed(msg: String?) {
        // A null message shows nothing; otherwise the message appears in an alert with its left
        // button hidden.
        if (null != msg) DialogHelper.alertDialog(getHostActivity(), msg).setLeftVisible(false).show()
    }

    override fun showAnotherOrder(merchantsId: String, isProductNumZero: Boolean) {
        ShoppingCartActivity.launchForResult(getHostActivity(), merchantsId, 0, true, isProductNumZero)
    }

    fun isPhotoScaleReady(): Boolean {
        // False until the first QR code tap creates the helper.
        return photoScaleHelper?.isReady() ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The last payment's requests end with the view.
        hkPay?.destroy()
        hkPay = null
    }


    companion object {
        /**
         * type is "1,2,3,4,8", "5,6,7" or "after_sale", read back in initArguments.
         */
        fun newInstance(type: String): OrderFragment {
            val fragment = OrderFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
