/*
 * Binds each order to a list row. It fills the header, banner and price, shows the goods in a
 * nested list with its own adapter, picks the goods summary text, and shows the buttons, QR code
 * and pickup time that fit the order's status. Rows are recycled, so every bind first hides or
 * blanks the row's optional views and then turns on only what the status needs. Taps go to small
 * listener objects that get the item and this adapter and reach the host through listener.
 * setOrderType and setOnButtonClickListener take effect only on rows bound after they are called.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.utils.CollectionUtils
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.QrCodeUtils
import com.hk01.eatojoy.utils.ResourceUtils
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.ToggleAnimator
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.CountDownTextView

class OrderAdapter : BaseRecyclerAdapter<OrderListModel.OrderModel>() {

    /**
     * Read only by the status-6 branch of onBindViewHolder: the comment button appears only when
     * this is exactly the string "5,6,7".
     */
    private var orderType: String? = null

    /**
     * Maps the status code to a label, and statuses 2, 3 and 4 use a different label for pre-store
     * orders. For example, (3, true) gives stocking and (3, false) gives preparing. Any code
     * outside 1 to 8 gives an empty string.
     */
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

    /**
     * Rows bound earlier keep their state until they bind again.
     */
    fun setOrderType(type: String?) {
        orderType = type
    }

    /**
     * Every position uses the same layout, so a recycled row can hold any order and must be fully
     * reset on bind.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_order_item
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: OrderListModel.OrderModel?, position: Int) {
        // A null holder or item leaves the row untouched.
        if (holder == null || item == null) return
        ImageLoader.loadImageWithRadius(item.logo, holder.getImageView(R.id.iv_logo),
                SystemBarUtils.dpToPxExact(4f))
        holder.setText(R.id.tv_merchants_name, item.merchantsName)
        holder.setText(R.id.tv_order_status, convertStatus(item.orderStatus, item.isPreStore))
        // The status colour is reset on every bind because statuses 6 and 7 change it to grey
        // further down.
        holder.setTextColor(R.id.tv_order_status, ResourceUtils.getColor(R.color.color_fa5575))
        holder.setText(R.id.tv_order_item_price, holder.getString(
                R.string.sign_money, item.orderGrandTotal))
        holder.setVisible(R.id.tv_goods, false)
        holder.setVisible(R.id.iv_arrow, false)
        holder.setVisible(R.id.tv_amounts, false)
        // The time text is cleared here, so statuses that never set it show nothing.
        holder.setText(R.id.tv_time, "")

        val bannerIv = holder.getView(R.id.iv_banner) as ImageView
        val detailFlagIv = holder.getView(R.id.iv_arrow) as ImageView

        // The banner shows only when it exists and has a non-empty image path.
        if (item.banner == null) {
            holder.setVisible(R.id.ll_banner, false)
        } else if (!TextUtils.isEmpty(item.banner.imagePath)) {
            ImageLoader.loadImage(item.banner.imagePath, bannerIv)
            holder.setVisible(R.id.ll_banner, true)
        } else {
            holder.setVisible(R.id.ll_banner, false)
        }

        // The banner's click listener is attached even while the banner is hidden.
        holder.setOnClickListener(R.id.ll_banner, BannerClickListener(item, bannerIv))

        val recyclerView = holder.getView(R.id.rv_goods) as RecyclerView
        val adapter: ListGoodsAndItemAdapter
        // The nested adapter is created once for each goods RecyclerView and reused when the row
        // is recycled, so a layout manager is not set again on every bind.
        if (recyclerView.adapter == null) {
            adapter = ListGoodsAndItemAdapter()
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
        } else {
            adapter = recyclerView.adapter as ListGoodsAndItemAdapter
        }

        // Clearing before adding stops a recycled row from keeping the goods of the order it
        // showed before.
        adapter.itemManager?.clean()
        // The listener is replaced on every bind so that it captures this bind's holder and
        // position.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder?, index: Int) {
                // a click on a goods row is forwarded as a click on this order
                mOnItemClickListener?.onItemClick(holder, position)
            }
        })
        if (CollectionUtils.isNotEmpty(item.items)) {
            adapter.itemManager?.addItems(item.items)
        }

        // For any other amountType, the goods text and the arrow stay hidden from the reset above.
        when (item.amountType) {
            OrderListModel.OrderModel.ONLY_ONE_WITHOUT_ITEM -> {
                holder.setVisible(R.id.tv_goods, true)
                detailFlagIv.visibility = View.GONE
                holder.setText(R.id.tv_amounts, R.string.order_plus_quality, item.totalAmounts)
                holder.setVisible(R.id.tv_amounts, true)
            }
            OrderListModel.OrderModel.ONLY_ONE_WITH_ITEM -> {
                holder.setVisible(R.id.tv_goods, true)
                detailFlagIv.visibility = View.VISIBLE
            }
            OrderListModel.OrderModel.MULTI_ITEM -> {
                holder.setVisible(R.id.tv_goods, true)
                detailFlagIv.visibility = View.VISIBLE
            }
        }

        // Both visibility and scaleY come from isCollapse, so the list starts fully collapsed or
        // fully expanded as the model says.
        if (item.isCollapse) {
            recyclerView.visibility = View.GONE
            recyclerView.scaleY = 0f
        } else {
            recyclerView.visibility = View.VISIBLE
            recyclerView.scaleY = 1f
        }

        // This must follow the visibility step above, because the text depends on it. It reads
        // the first entry; an order without items gives an empty name.
        holder.setText(R.id.tv_goods, getTopText(recyclerView.visibility, item.amountType,
                item.items?.firstOrNull()?.productName ?: "", item.totalAmounts.toString()))

        // The animator is built again on every bind, tied to this row's goods list and arrow.
        val animator = ToggleAnimator(recyclerView, detailFlagIv, 180)
        animator.setListener(CollapseStateListener(item, recyclerView,
                this, holder))
        // The animator listener receives the adapter, item and row holder, so collapse changes on
        // tap can be written back to the model.
        holder.setOnClickListener(R.id.ll_goods, ToggleClickListener(item, animator))

        //所有按钮隐藏
        holder.setVisible(R.id.tv_comment, false)
        holder.setVisible(R.id.tv_pay, false)
        holder.setVisible(R.id.tv_cancel, false)
        holder.setVisible(R.id.iv_qrcode, false)
        holder.setVisible(R.id.view_line1, false)
        holder.setVisible(R.id.view_line3, false)
        holder.setVisible(R.id.view_line2, false)
        holder.setVisible(R.id.fl_qrcode, false)
        holder.setVisible(R.id.tv_search_map, false)
        holder.setVisible(R.id.tv_complete, false)
        holder.setVisible(R.id.tv_order_again, false)
        holder.setVisible(R.id.ll_take_time, false)

        // The take-code hint depends only on the pre-store flag, whatever the status.
        if (item.isPreStore) {
            holder.setText(R.id.tv_take_code_hint, R.string.take_code_hint_stock)
        } else {
            holder.setText(R.id.tv_take_code_hint, R.string.take_code_hint)
        }

        // The countdown is started on every bind, even for statuses that keep the pay button
        // hidden.
        val payBtn = (holder.getView(R.id.tv_pay) as CountDownTextView).apply {
            start()
        }

        // Each branch turns on only the views its status uses. Status 5 and unknown codes fall
        // through, so the row keeps the reset, button-free layout.
        when (item.orderStatus) {
            1 -> {
                holder.setVisible(R.id.view_line2, true)
                holder.setVisible(R.id.tv_pay, true)

                payBtn.setWithFormatArgsStr(R.string.order_pay_time_remain)
                payBtn.setOnlySecondWithFormatArgsStr(R.string.order_pay_time_remain_second)

                //用后台的倒计时时间，在APP退出后台后进来，时间一样
                val payTimeRemain = 60 * 6 - (item.nowTime - DateUtil.toTimestamp(item.createdAt))
                payBtn.setCountDownTime(if (payTimeRemain < 0) 0 else payTimeRemain)
                // Both listeners get the adapter so they can reach listener when the countdown
                // ends or pay is tapped.
                payBtn.setCountDownListener(CountDownListener(item, this))
                holder.setOnClickListener(R.id.tv_pay, PayClickListener(item, this))
            }
            // Status 2 is the only status with a cancel button. Its QR tap uses
            // QrCodeClickListener, while statuses 3, 4 and 8 use QrCodeShowClickListener.
            2 -> {
                holder.setVisible(R.id.tv_cancel, true)
                holder.setOnClickListener(R.id.tv_cancel, CancelClickListener(item, this))
                holder.setVisible(R.id.tv_search_map, true)
                holder.setVisible(R.id.ll_take_time, true)
                holder.setVisible(R.id.iv_qrcode, true)
                holder.setVisible(R.id.view_line2, true)
                holder.setVisible(R.id.view_line1, true)
                holder.setVisible(R.id.fl_qrcode, true)
                holder.setText(R.id.tv_order_no, item.orderNumeral)
                if (item.isPreStore) {
                    holder.setText(R.id.tv_time, R.string.time_take_goods,
                            item.takeFoodTime)
                } else {
                    holder.setText(R.id.tv_time, R.string.time_take_meal,
                            item.takeFoodTime)

                }
                val imageView = holder.getImageView(R.id.iv_qrcode)
                holder.setOnClickListener(R.id.iv_qrcode, QrCodeClickListener(item, this))
                QrCodeUtils.loadQrCode(imageView, item.qrCodeUrl)
            }
            // Statuses 3, 4 and 8 share the map, pickup-time and QR layout and differ only in the
            // time text and its colour.
            3, 4, 8 -> {
                holder.setVisible(R.id.tv_search_map, true)
                holder.setVisible(R.id.ll_take_time, true)
                holder.setVisible(R.id.iv_qrcode, true)
                holder.setVisible(R.id.view_line2, true)
                holder.setVisible(R.id.view_line1, true)
                holder.setVisible(R.id.fl_qrcode, true)
                when(item.orderStatus) {
                    3, 8 -> {
                        if (item.isPreStore) {
                            holder.setText(R.id.tv_time, R.string.time_take_goods,
                                    item.takeFoodTime)
                        } else {
                            holder.setText(R.id.tv_time, R.string.time_take_meal,
                                    item.takeFoodTime)
                        }
                        holder.setTextColor(R.id.tv_time, ResourceUtils.getColor(R.color.color_151517))
                    }
                    // Status 4 shows a fixed prompt in a highlight colour instead of the pickup
                    // time.
                    4 -> {
                        holder.setTextColor(R.id.tv_time, ResourceUtils.getColor(R.color.color_ff365e))
                        if (item.isPreStore) {
                            holder.setText(R.id.tv_time, R.string.order_time_to_pick_stock)
                        } else {
                            holder.setText(R.id.tv_time, R.string.order_time_to_pick)
                        }
                    }
                }


                holder.setText(R.id.tv_order_no, item.orderNumeral)
                val imageView = holder.getImageView(R.id.iv_qrcode)
                holder.setOnClickListener(R.id.iv_qrcode, QrCodeShowClickListener(item, this))
                QrCodeUtils.loadQrCode(imageView, item.qrCodeUrl)

                // In active statuses after-sale uses view_line3 and RefundScheduleClickListener. Status 6
                // uses view_line2 and AfterSaleClickListener instead.
                if (item.isInAfterSale) {
                    holder.setVisible(R.id.view_line3, true)
                    holder.setVisible(R.id.tv_complete, true)
                    holder.setOnClickListener(R.id.tv_complete, RefundScheduleClickListener(item, this))
                }
            }
            // Completed orders show a grey status, and may show reorder, comment and after-sale
            // actions, each with view_line2.
            6 -> {
                if (item.isOrderAgain) {
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.tv_order_again, true)
                }
                holder.setTextColor(R.id.tv_order_status, ResourceUtils.getColor(R.color.color_585858))
                // Comment is offered only for orders that can be evaluated, and only when
                // orderType is exactly "5,6,7".
                if (item.isEvaluation() && "5,6,7" == orderType) {
                    holder.setVisible(R.id.tv_comment, true)
                    holder.setVisible(R.id.view_line2, true)
                    holder.setOnClickListener(R.id.tv_comment, CommentClickListener(item, this))
                }
                if (item.isInAfterSale) {
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.tv_complete, true)
                    // AfterSaleClickListener always reports "finished", whatever the order's
                    // current status.
                    holder.setOnClickListener(R.id.tv_complete, AfterSaleClickListener(item, this))
                }
            }
            7 -> {
                if (item.isOrderAgain) {
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.tv_order_again, true)
                } else
                    holder.setInVisible(R.id.view_line1, false)
                // Cancelled orders use the same grey status colour as completed ones.
                holder.setTextColor(R.id.tv_order_status, ResourceUtils.getColor(R.color.color_585858))
            }
            else ->{}
        }
        // These three listeners are attached for every status, and their views may be hidden.
        holder.setOnClickListener(R.id.tv_search_map, MapClickListener(recyclerView, item))
        holder.setOnClickListener(R.id.ll_merchants_name, MerchantsNameClickListener( recyclerView, item))
        holder.setOnClickListener(R.id.tv_order_again, OrderAgainClickListener(item, this))
    }

    /**
     * Builds the goods summary from the list's visibility. For ONLY_ONE_WITHOUT_ITEM it is the
     * product name. For the other two types, an expanded list shows the amount text, and a
     * collapsed list shows the name with the count. Any other amountType gives an empty string.
     */
    fun getTopText(visibility: Int, amountType: Int, productName: String, totalAmounts: String): String {
        var topText: String = productName
        when (amountType) {
            OrderListModel.OrderModel.ONLY_ONE_WITHOUT_ITEM -> {
            }
            OrderListModel.OrderModel.ONLY_ONE_WITH_ITEM -> {
                if (visibility == View.VISIBLE) { //显示
                    topText = ResourceUtils.getFormattedString(R.string.order_goods_amounts, totalAmounts)
                } else { //隐藏
                    // For one item type, a collapsed list adds the count only from two upward. "1"
                    // keeps the bare product name, while "3" gives the name-with-count text.
                    if (NumberParser.safeParseInt(totalAmounts) >= 2) {
                        topText = ResourceUtils.getFormattedString(R.string.order_goods_amounts_more, productName, totalAmounts)
                    }
                }
            }
            OrderListModel.OrderModel.MULTI_ITEM -> {
                if (visibility == View.VISIBLE) { //显示
                    topText = ResourceUtils.getFormattedString(R.string.order_goods_amounts, totalAmounts)
                } else { //隐藏
                    topText = ResourceUtils.getFormattedString(R.string.order_goods_amounts_more, productName, totalAmounts)
                }
            }
            else -> {
                topText = ""
            }
        }
        return topText
    }

    /**
     * Host callbacks that the per-button listener classes call through listener, with ids and
     * values taken from the bound order.
     */
    interface OnButtonClickListener {
        fun onScaleQrCode(qrCodeUrl: String)
        fun onComment(orderId: String, merchantsId: String, logoUrl: String, merchantsName: String)
        fun onPay(takeFoodTime: String, orderId: String, orderPrice: String, merchantsId: String, productCount: Int, couponUseFee: Double)
        fun onOrderAgain(orderId: String, merchantsId: String)
        fun onCancel(merchantsId: String, orderId: String, orderStatus: Int)
        fun onRefundSchedule(vendorId: String, orderId: String, orderStatus: String)
    }

    /**
     * It is internal so that the listener classes in this package can read it.
     * AfterSaleClickListener does nothing while it is null.
     */
    internal var listener: OnButtonClickListener? = null

    /**
     * Only one listener is held at a time, and a new call replaces the earlier one.
     */
    fun setOnButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }
}
