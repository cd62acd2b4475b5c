/*
 * Holds a response carrying a coupon's code, user code, name and fee plus an order grand total.
 * fastjson maps these from snake_case keys, on top of the shared BaseResponse fields.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

public class CouponAddModel extends BaseResponse {

    @JSONField(name = "coupon_code")
    private String couponCode;

    @JSONField(name = "coupon_user_code")
    private String couponUserCode;

    /**
     * The fee and total are strings, so their formatting is whatever the server sends, and any
     * arithmetic needs parsing first.
     */
    @JSONField(name = "coupon_fee")
    private String couponFee;

    @JSONField(name = "order_grand_total")
    private String orderGrandTotal;

    @JSONField(name = "coupon_name")
    private String couponName;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponUserCode() {
        return couponUserCode;
    }

    public void setCouponUserCode(String couponUserCode) {
        this.couponUserCode = couponUserCode;
    }

    public String getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    public String getOrderGrandTotal() {
        return orderGrandTotal;
    }

    public void setOrderGrandTotal(String orderGrandTotal) {
        this.orderGrandTotal = orderGrandTotal;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
}
