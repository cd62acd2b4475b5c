/*
 * Binds the coupon rows. selectCoupon sets the chosen user code and the mode that later binds use.
 * Each row's tips fold state is kept on its model, so it survives rebinding and scrolling. A tap
 * on the expand icon toggles the tips in place, and a tap on the shops link goes to the listener.
 */
package com.hk01.eatojoy.ui.coupon.adapter

import android.text.TextUtils
import android.view.View
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.CouponListModel

/**
 * Rows of the coupon list. In pick mode the chosen coupon is ticked and coupons that cannot be
 * used for this order are dimmed; each row can unfold its usage tips and ask for the shops where
 * it applies.
 */
class CouponListAdapter : BaseRecyclerAdapter<CouponListModel.CouponModel>() {

    /**
     * This is optional; without it, the shops link does nothing.
     */
    private var listener: OnCouponClickListener? = null
    /**
     * Compared with each row's couponUserCode through TextUtils.equals, so a null here matches
     * rows whose code is also null.
     */
    private var selectedCouponUserCode: String? = null
    private var isFromAccount = false

    override fun getLayoutId(position: Int): Int = R.layout.item_coupon_list

    fun setOnCouponClickListener(l: OnCouponClickListener) {
        listener = l
    }

    /**
     * Marks the coupon with this user code as chosen; nothing is marked in account mode.
     */
    fun selectCoupon(couponUserCode: String?, isFromAccount: Boolean) {
        selectedCouponUserCode = couponUserCode
        // This method does not refresh rows; rows already on screen keep their old look until they
        // are bound again.
        this.isFromAccount = isFromAccount
    }

    override fun onBindViewHolder(holder: ViewHolder?, model: CouponListModel.CouponModel?, position: Int) {
        if (holder == null || model == null) return
        // Discount coupons show couponTypeValue as it is; the others show couponFee through the
        // sign_money format.
        holder.setText(R.id.tv_coupon_fee, if (model.isCouponDiscount) model.couponTypeValue
        else holder.getString(R.string.sign_money, model.couponFee))
        holder.setText(R.id.tv_coupon_name, model.couponName)
        holder.setText(R.id.tv_coupon_limit, holder.getString(R.string.coupon_limit_money, model.limitMoney))
        holder.setText(R.id.tv_coupon_validity, model.validityPeriod)
        holder.setText(R.id.tv_coupon_tips, model.canuseTips)
        // Tips show only when the row is unfolded and the tips text is not empty.
        holder.setVisible(R.id.tv_coupon_tips, !model.isCollapse && !TextUtils.isEmpty(model.canuseTips))
        holder.getView<View>(R.id.iv_coupon_expand).isSelected = !model.isCollapse
        holder.setOnClickListener(R.id.iv_coupon_expand, View.OnClickListener {
            // Flips the flag on the model itself, so the state holds after rebinding; the icon and
            // the tips are updated directly, without a rebind.
            model.isCollapse = !model.isCollapse
            holder.setVisible(R.id.tv_coupon_tips, !model.isCollapse && !TextUtils.isEmpty(model.canuseTips))
            it.isSelected = !model.isCollapse
        })
        holder.setOnClickListener(R.id.tv_coupon_shops, View.OnClickListener {
            listener?.onApplicableShopClick(model)
        })
        // In pick mode only coupons the server marks usable for this order look enabled.
        holder.itemView.alpha = if (isFromAccount || model.isDiscount) 1f else 0.5f
        // The tick shows only in pick mode, on the row whose user code matches the chosen one.
        holder.setVisible(R.id.iv_coupon_selected, !isFromAccount
                && TextUtils.equals(selectedCouponUserCode, model.couponUserCode))
    }

    interface OnCouponClickListener {
        /**
         * The row's "applicable shops" link was tapped.
         */
        fun onApplicableShopClick(model: CouponListModel.CouponModel) {}
    }
}
