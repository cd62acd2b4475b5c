/*
 * Order detail screen. It reads the order id and payment result from the intent, asks the
 * presenter for the order and the share info, and fills the views when showOrderDetail arrives.
 * orderModel stays null until that first load, so every click handler that needs it returns early.
 * Which action buttons show depends on orderStatus and the model's flags. Sharing needs both the
 * order and shareInfo, which can arrive in either order, so both showOrderDetail and showShareInfo
 * decide the share button's visibility. Payment goes through one HKPay created on the first pay
 * tap.
 */
package com.hk01.eatojoy.ui.order.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.OrderDetailModel
import com.hk01.eatojoy.model.OrderLogModel
import com.hk01.eatojoy.model.ShareInfoModel
import com.hk01.eatojoy.ui.cart.ShoppingCartActivity
import com.hk01.eatojoy.ui.main.contract.OrderDetailContract
import com.hk01.eatojoy.ui.main.dialog.OrderLogDialog
import com.hk01.eatojoy.ui.main.presenter.OrderDetailPresenter
import com.hk01.eatojoy.ui.map.MapActivity
import com.hk01.eatojoy.ui.order.adapter.GoodsAndItemAdapter
import com.hk01.eatojoy.ui.pay.HKPay
import com.hk01.eatojoy.ui.refund.ReFundScheduleActivity
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.QrCodeUtils
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.ShareUtils
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.widget.dddialog.alert.DDDialogAlert
import kotlinx.android.synthetic.main.activity_order_detail.*

/**
 * 订单详情: the order's status, pickup code, goods, fees and the actions its status allows.
 */
class OrderDetailActivity : BaseActivity<OrderDetailPresenter>(), OrderDetailContract.View {

    // Empty when the intent carries no id; the requests are still sent with it.
    private var orderId: String = ""
    // The payment result from the launching intent: "SUCCESS", "FAILURE" or empty.
    private var payStatus: String = ""
    private var source: String = ""
    // Null until the first detail load; the click handlers read it.
    private var orderModel: OrderDetailModel? = null
    // Null until showShareInfo delivers it; while it is null the share button stays hidden.
    private var shareInfo: ShareInfoModel? = null
    private var goodsAdapter: GoodsAndItemAdapter? = null
    private var orderLogDialog: OrderLogDialog? = null
    private var cancelDialog: DDDialogAlert? = null
    // Built on the first pay tap from that moment's order amounts, reused by later taps, and
    // destroyed in onDestroy.
    private var hkPay: HKPay? = null

    override fun initGetData() {
        orderId = intent.getStringExtra("order_id") ?: ""
        payStatus = intent.getStringExtra("status") ?: ""
        source = intent.getStringExtra("source") ?: ""
    }

    override fun initViews() {
        super.initViews()
        title_view.setLeftBtnBackClick()
        goodsAdapter = GoodsAndItemAdapter()
        rv_order_goods.layoutManager = LinearLayoutManager(this)
        rv_order_goods.isNestedScrollingEnabled = false
        rv_order_goods.adapter = goodsAdapter
    }

    override fun widgetListener() {
        // The log is fetched on every tap and shown through showOrderLog.
        tv_order_log.setOnClickListener { mPresenter?.getOrderLog(orderId) }
        tv_merchants_name.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            PiwikTracker.trackTransactionShopClick(model.merchantsId, orderId, model.orderStatus.toString())
            StoreDetailActivity.launch(this, model.merchantsId)
        }
        tv_mobile.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            // An empty mobile number makes the tap do nothing, so no empty dialer is opened.
            if (TextUtils.isEmpty(model.mobile)) return@setOnClickListener
            PiwikTracker.trackTransactionTelClick(model.merchantsId, orderId, model.orderStatus.toString())
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.mobile)))
        }
        tv_address.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            PiwikTracker.trackTransactionAddressClick(model.merchantsId, orderId, model.orderStatus.toString())
            // A null name, address or coordinate is passed to the map as an empty string.
            MapActivity.launch(this, model.merchantsId, model.merchantsName ?: "", model.address ?: "", model.lat ?: "", model.lon ?: "")
        }
        tv_cancel.setOnClickListener { cancelDialog?.show() }
        tv_pay.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            // The amounts arrive as strings. The total handed to HKPay adds the coupon back: a
            // grand total of "80" and a coupon of "20" give 100.0, with the coupon passed as 20.0.
            val couponFee = NumberParser.safeParseDouble(model.couponsFee)
            // Only the first tap creates HKPay, so later taps reuse the amounts read at that time.
            if (hkPay == null) {
                hkPay = HKPay(this, NumberParser.safeParseDouble(model.orderGrandTotal) + couponFee, couponFee, model.merchantsId, model.commodityAmounts)
            }
            showLoading()
            hkPay?.pay(orderId)
        }
        tv_after_sale.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            // A null order total is sent as an empty string.
            AfterSaleActivity.launch(this, model.merchantsId, orderId, model.orderAmountTotal ?: "")
        }
        tv_refund_schedule.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            PiwikTracker.trackTransactionRefundClick(model.merchantsId, orderId, model.orderStatus.toString())
            ReFundScheduleActivity.launch(this, model.merchantsId, orderId)
        }
        tv_comment.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            PiwikTracker.trackTransactionRatingClick(model.merchantsId, orderId, model.orderStatus.toString())
            EvaluationActivity.launch(this, orderId, model.merchantsId, model.logo ?: "", model.merchantsName ?: "")
        }
        tv_order_again.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            mPresenter?.getAnotherOrder(orderId, model.merchantsId)
        }
        tv_share.setOnClickListener {
            val model = orderModel ?: return@setOnClickListener
            // Sharing also needs the share info; without it the tap does nothing.
            val info = shareInfo ?: return@setOnClickListener
            PiwikTracker.trackTransactionShare(model.merchantsId, orderId, model.orderStatus.toString(), "system")
            // The shared text is the content followed directly by the URL, with no separator; any
            // missing part counts as empty.
            ShareUtils.shareText(this, info.title ?: "", (info.content ?: "") + (info.url ?: ""))
        }
        iv_order_banner.setOnClickListener {
            val url = orderModel?.banner?.jumpUrl
            // The !! holds because TextUtils.isEmpty is true for null, so a null or empty jump URL
            // never opens the web page.
            if (!TextUtils.isEmpty(url)) WebActivity.Navigator.openUrl(this, "", url!!)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Created once here and only shown by the cancel button. Confirming cancels with the
        // order's current status, and both buttons dismiss the dialog.
        cancelDialog = DialogHelper.alertDialog(this, getString(R.string.confirm_order_cancel),
                object : DialogHelper.OnConfirmClickListener() {
                    override fun onPositiveClick() {
                        val model = orderModel
                        if (model != null) {
                            PiwikTracker.trackTransactionCancel(model.merchantsId, orderId, model.orderStatus.toString())
                            // If orderModel is still null on confirm, the cancel is skipped but
                            // the dialog is still closed.
                            mPresenter?.cancelOrder(orderId, model.orderStatus)
                        }
                        cancelDialog?.dismiss()
                    }

                    override fun onNegativeClick() {
                        super.onNegativeClick()
                        cancelDialog?.dismiss()
                    }
                })
        // A payment page that came back with FAILURE still shows the order, so it can be paid again.
        // SUCCESS is confirmed with the server (user/payment/confirm), which then reloads the order.
        if (TextUtils.equals(payStatus, "FAILURE")) {
            ToastUtils.showResource(R.string.pay_failed)
        } else if (TextUtils.equals(payStatus, "SUCCESS")) {
            mPresenter?.confirmPayment(orderId)
        }
        // Called with true here and after a cancel, and with false on the refresh event.
        mPresenter?.getOrderDetail(orderId, true)
        // Requested alongside the order; either answer may come first, so both callbacks set the
        // share button.
        mPresenter?.getShareInfo()
    }

    override fun getContentViewId(): Int = R.layout.activity_order_detail

    /**
     * Read by HKPay, which does not open this screen again for an order paid from here.
     */
    override fun getName(): String = "order.pay"

    override fun onEventCallBack(type: String?, bundle: Bundle) {
        // A payment or refund elsewhere changes this order, so it is loaded again.
        if ("ORDER_REFRESH_TYPE" == type) {
            mPresenter?.getOrderDetail(orderId, false)
        }
    }

    override fun showOrderDetail(list: ArrayList<Any>?) {
        // Only the first element of the list is used; a null or empty list, or a null first
        // element, leaves the screen unchanged.
        val model = list?.firstOrNull() as OrderDetailModel? ?: return
        orderModel = model
        PiwikTracker.trackTransactionDetailView(model.merchantsId, orderId, model.orderStatus.toString())
        ImageLoader.loadCenterCropImage(model.logo, iv_logo)
        tv_merchants_name.text = model.merchantsName
        // isPreStore selects the alternative wording for statuses 2 to 4, as set out in
        // convertStatus.
        tv_order_status.text = convertStatus(model.orderStatus, model.isPreStore)
        tv_order_describe.text = model.orderDescribe ?: ""
        tv_order_no.text = model.orderNumeral ?: ""
        tv_take_code.text = model.takeFoodCode ?: ""
        tv_take_time.text = model.takeFoodTime ?: ""
        tv_mobile.text = model.mobile ?: ""
        tv_address.text = model.address ?: ""
        tv_order_msg.text = model.orderMsg ?: ""
        tv_order_id.text = model.orderId ?: ""
        tv_created_at.text = model.createdAt ?: ""
        // A missing fee is shown as 0 in the sign_money format.
        tv_packing_fee.text = getString(R.string.sign_money, model.packingFee ?: "0")
        tv_service_rate.text = model.serviceRate ?: ""
        tv_coupons_fee.text = getString(R.string.sign_money, model.couponsFee ?: "0")
        tv_order_total.text = getString(R.string.sign_money, model.orderAmountTotal ?: "0")
        // The pickup code and QR only matter while the order waits to be picked up.
        val showCode = model.orderStatus == 2 || model.orderStatus == 3 || model.orderStatus == 4 || model.orderStatus == 8
        ll_take_code.visibility = if (showCode) View.VISIBLE else View.GONE
        // The QR code is loaded only when its block is visible.
        if (showCode) QrCodeUtils.loadQrCode(iv_order_qrcode, model.qrCodeUrl)
        val banner = model.banner
        if (banner != null && !TextUtils.isEmpty(banner.imagePath)) {
            iv_order_banner.visibility = View.VISIBLE
            ImageLoader.loadImage(banner.imagePath, iv_order_banner)
        } else {
            iv_order_banner.visibility = View.GONE
        }
        // All rows are replaced, so a reload does not append to the old list; a null item list
        // clears it.
        goodsAdapter?.itemManager?.replaceAllItem(model.items ?: ArrayList())

        // Pay shows only for status 1 and cancel only for status 2, the waiting-to-pay and paid or
        // waiting-to-accept states in convertStatus.
        tv_pay.visibility = if (model.orderStatus == 1) View.VISIBLE else View.GONE
        tv_cancel.visibility = if (model.orderStatus == 2) View.VISIBLE else View.GONE
        tv_after_sale.visibility = if (model.isAfterSale()) View.VISIBLE else View.GONE
        tv_refund_schedule.visibility = if (model.isInAfterSale) View.VISIBLE else View.GONE
        tv_comment.visibility = if (model.isEvaluation()) View.VISIBLE else View.GONE
        // orderAgagin == 1 is the only value that shows the re-order button.
        tv_order_again.visibility = if (model.orderAgagin == 1) View.VISIBLE else View.GONE
        // shareInfo may still be null at this point; showShareInfo sets the button again when it
        // arrives.
        tv_share.visibility = if (model.canShare() && shareInfo != null) View.VISIBLE else View.GONE
    }

    // Maps the server status code to its label. For statuses 2 to 4, isPreStore chooses between
    // two wordings: status 3 gives stocking when it is true and preparing otherwise. Unknown codes
    // give an empty label.
    private fun convertStatus(status: Int, isPreStore: Boolean): String = when (status) {
        1 -> ResourceUtils.getString(R.string.waitting_pay)
        2 -> if (isPreStore) ResourceUtils.getString(R.string.already_pay) else ResourceUtils.getString(R.string.waitting_accept)
        3 -> if (isPreStore) ResourceUtils.getString(R.string.stocking) else ResourceUtils.getString(R.string.preparing)
        4 -> if (isPreStore) ResourceUtils.getString(R.string.waitting_pick) else ResourceUtils.getString(R.string.waitting_take)
        5 -> ResourceUtils.getString(R.string.already_take)
        6 -> ResourceUtils.getString(R.string.already_complete)
        7 -> ResourceUtils.getString(R.string.already_cancel)
        8 -> ResourceUtils.getString(R.string.already_accept)
        else -> ""
    }

    override fun showOrderDetailError(message: String?) {
        showFailed(message)
    }

    override fun updateOrderStatusSuccess() {
        val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
        bundle.putString("type", "1,2,3,4,85,6,7")
        // The order tabs and this screen (onEventCallBack) all reload on this event.
        EventUtils.Bus.post(bundle)
    }

    override fun cancelOrderSuccess() {
        // Sent after user/payment/confirm: the order is paid, so it is loaded again.
        mPresenter?.getOrderDetail(orderId, true)
    }

    // The dialog is built on the first call and reused afterwards, with its data replaced each
    // time.
    override fun showOrderLog(list: List<OrderLogModel.LogDataModel>?) {
        if (orderLogDialog == null) {
            orderLogDialog = OrderLogDialog(this)
        }
        orderLogDialog?.initData(list)
        orderLogDialog?.show()
    }

    override fun showShareInfo(model: ShareInfoModel?) {
        shareInfo = model
        val order = orderModel
        // Applies the same rule as showOrderDetail for when the share info arrives after the
        // order; a null order keeps the button hidden.
        tv_share.visibility = if (order != null && order.canShare() && model != null) View.VISIBLE else View.GONE
    }

    override fun showAnotherOrder(merchantsId: String, isProductNumZero: Boolean) {
        // Opens the merchant's cart for a result and passes isProductNumZero on.
        ShoppingCartActivity.launchForResult(this, merchantsId, 0, true, isProductNumZero)
    }

    override fun showAnotherOrderError(message: String?) {
        // A null message shows nothing; the dialog's left button is hidden, leaving a single
        // confirm button.
        if (null != message) DialogHelper.alertDialog(this, message).setLeftVisible(false).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // HKPay exists only if pay was tapped, and it is destroyed along with the screen.
        hkPay?.destroy()
        hkPay = null
    }

    companion object {
        /**
         * status is the payment result ("SUCCESS"/"FAILURE") when opened after paying, source the
         * name of the screen the payment started from.
         */
        fun launch(context: Context, orderId: String, status: String = "", source: String = "") {
            // initGetData reads the three extras back under the same keys.
            val bundle = Bundle()
            bundle.putString("order_id", orderId)
            bundle.putString("status", status)
            bundle.putString("source", source)
            ActivityNavigator.startActivity(context, OrderDetailActivity::class.java, bundle)
        }
    }
}
