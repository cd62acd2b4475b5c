/*
 * Wraps a coupon list response: BaseResponse supplies the shared fields, and list holds
 * CouponModel entries that fastjson fills from snake_case keys. On top of its plain fields,
 * CouponModel adds three derived reads. isCouponDiscount tests couponType, isValid tests
 * codeStatus, and getCouponTypeValue turns a missing value into an empty string. isCollapse has no
 * JSON key annotation and starts true for every entry.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class CouponListModel extends BaseResponse {

    private List<CouponModel> list;

    public List<CouponModel> getList() {
        return list;
    }

    public void setList(List<CouponModel> list) {
        this.list = list;
    }

    /**
     * Declared static so fastjson can create entries without an outer CouponListModel instance.
     */
    public static class CouponModel {
        private String id;

        @JSONField(name = "coupon_code")
        private String couponCode;

        @JSONField(name = "coupon_user_code")
        private String couponUserCode;

        @JSONField(name = "coupon_fee")
        private String couponFee;

        @JSONField(name = "coupon_name")
        private String couponName;

        @JSONField(name = "limit_money")
        private String limitMoney;

        @JSONField(name = "validity_period")
        private String validityPeriod;

        @JSONField(name = "discount_amount")
        private String discountAmount;

        @JSONField(name = "coupon_type")
        private int couponType;
        /**
         * Starts true for each new entry and changes through setCollapse.
         */
        private boolean isCollapse = true;

        @JSONField(name = "coupon_type_value")
        private String couponTypeValue;

        @JSONField(name = "canuse_tips")
        private String canuseTips;

        @JSONField(name = "code_status")
        private int codeStatus;

        /**
         * is_discount is a boolean here, whereas CollectModel maps the same key to an int.
         */
        @JSONField(name = "is_discount")
        private boolean isDiscount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        /**
         * True only when couponType is exactly 2. Any other value gives false, including the 0
         * left when coupon_type is absent.
         */
        public boolean isCouponDiscount() {
            return couponType == 2;
        }

        /**
         * Replaces a null with "" and stores it back. This getter therefore never returns null,
         * and the field itself holds "" after the first call, even if JSON or the setter supplied
         * null.
         */
        public String getCouponTypeValue() {
            if (couponTypeValue == null) {
                couponTypeValue = "";
            }
            return couponTypeValue;
        }

        public void setCouponTypeValue(String couponTypeValue) {
            this.couponTypeValue = couponTypeValue;
        }

        public boolean isCollapse() {
            return isCollapse;
        }

        public void setCollapse(boolean collapse) {
            isCollapse = collapse;
        }

        public String getCanuseTips() {
            return canuseTips;
        }

        public void setCanuseTips(String canuseTips) {
            this.canuseTips = canuseTips;
        }

        public int getCodeStatus() {
            return codeStatus;
        }

        /**
         * True only when codeStatus is exactly 3; the 0 left by a missing code_status reads as not
         * valid.
         */
        public boolean isValid() {
            return codeStatus == 3;
        }

        public void setCodeStatus(int codeStatus) {
            this.codeStatus = codeStatus;
        }

        public String getCouponFee() {
            return couponFee;
        }

        public void setCouponFee(String couponFee) {
            this.couponFee = couponFee;
        }

        /**
         * Named getIsDiscount, not isIsDiscount, so its bean property is isDiscount and matches
         * setIsDiscount.
         */
        public boolean getIsDiscount() {
            return isDiscount;
        }

        public void setIsDiscount(boolean discount) {
            isDiscount = discount;
        }
    }
}
