/*
 * Carries a parsed push response: a list of coupons plus a total_value string, with snake_case
 * JSON keys mapped to camelCase fields through fastjson's JSONField names. CouponModel describes
 * one coupon and keeps most values as text, with couponType as an int. Two getters, getTotalValue
 * and getCouponTypeValue, turn null into an empty string and store it, so callers can use their
 * results without a null check.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class PushModel extends BaseResponse {
    /**
     * Has no JSONField name, so it binds by its own name and stays null when the response lacks
     * that key.
     */
    private List<CouponModel> list;

    @JSONField(name = "total_value")
    private String totalValue;

    public List<CouponModel> getList() {
        return list;
    }

    public void setList(List<CouponModel> list) {
        this.list = list;
    }

    public String getTotalValue() {
        // Writes "" back into the field, so after the first call the field itself is non-null; a
        // later setTotalValue(null) is undone again on the next get.
        if ( totalValue == null ){
            totalValue = "";
        }
        return totalValue;
    }

    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    public static class CouponModel {

        @JSONField(name = "coupon_name")
        private String couponName;

        @JSONField(name = "limit_money")
        private String limitMoney;

        @JSONField(name = "validity_period")
        private String validityPeriod;

        @JSONField(name = "coupon_type")
        private int couponType;

        @JSONField(name = "coupon_type_value")
        private String couponTypeValue;

        @JSONField(name = "canuse_tips")
        private String canuseTips;

        /**
         * Has no JSONField name; it starts false and is changed through setEmpty.
         */
        private boolean isEmpty = false;

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getLimitMoney() {
            return limitMoney;
        }

        public void setLimitMoney(String limitMoney) {
            this.limitMoney = limitMoney;
        }

        public String getValidityPeriod() {
            return validityPeriod;
        }

        public void setValidityPeriod(String validityPeriod) {
            this.validityPeriod = validityPeriod;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        /**
         * True only when couponType is exactly 2; a coupon_type of 1 or 3 gives false.
         */
        public boolean isCouponDiscount(){
            return couponType == 2;
        }

        public String getCouponTypeValue() {
            // Same null-to-empty rule as getTotalValue: a missing coupon_type_value yields "" and
            // the field keeps it.
            if ( couponTypeValue == null ){
                couponTypeValue = "";
            }
            return couponTypeValue;
        }

        public void setCouponTypeValue(String couponTypeValue) {
            this.couponTypeValue = couponTypeValue;
        }

        public String getCanuseTips() {
            return canuseTips;
        }

        public void setCanuseTips(String canuseTips) {
            this.canuseTips = canuseTips;
        }
    }


}
