/*
 * Holds a list of order summaries read from JSON, where each OrderModel maps snake_case keys to
 * fields through fastjson JSONField names. OrderModel reuses OrderDetailModel.GoodsItem for its
 * items, so the list and the detail payloads share one item shape with string counts. Besides its
 * getters and setters, OrderModel sorts its items into one of four amount-type codes and
 * recomputes the total item count each time it is read. It also keeps an unannotated isCollapse
 * flag that starts true and changes only through setCollapse. ProductItem is a nested product
 * shape whose count is a plain int and which can carry SonItem children.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;
import com.hk01.eatojoy.utils.CollectionUtils;
import com.hk01.eatojoy.utils.NumberParser;

import java.util.List;

public class OrderListModel extends BaseResponse {

    /**
     * Stays null when the key is absent; getList returns this same list.
     */
    private List<OrderModel> list;

    public List<OrderModel> getList() {
        return list;
    }

    public void setList(List<OrderModel> list) {
        this.list = list;
    }

    /**
     * Summary of one order. Many fields use the same keys as OrderDetailModel and share its
     * boolean helpers isPreStore, isOrderAgain, isInAfterSale and isEvaluation, but there is no
     * isRefundSuccess, hasCoupon or canShare here.
     */
    public static class OrderModel {

        @JSONField(name = "order_id")
        private String orderId;

        @JSONField(name = "qr_code_url")
        private String qrCodeUrl;

        private String logo;

        private String symbol;//符号

        @JSONField(name = "merchants_name")
        private String merchantsName;

        private String address;//地址

        @JSONField(name = "coupons_fee")
        private String couponsFee; //优惠金额

        @JSONField(name = "order_describe")
        private String orderDescribe; //订单描述

        @JSONField(name = "take_food_time")
        private String takeFoodTime;//期望取货时间

        @JSONField(name = "order_grand_total")
        private String orderGrandTotal;//合计

        @JSONField(name = "order_numeral")
        private String orderNumeral;//取货号

        /**
         * Read as a long, while created_at and updated_at stay strings.
         */
        @JSONField(name = "now_time")
        private long nowTime;

        private String lat;

        private String lon;

        @JSONField(name = "merchants_type")
        private int merchantsType;//商家类型，2是预制粉店

        /**
         * Only isInAfterSale reads this code, and it treats every non-zero value the same way.
         */
        @JSONField(name = "refund_status")
        private int refundStatus;//退款状态 0 未申请退款

        @JSONField(name = "merchants_id")
        private String merchantsId;

        @JSONField(name = "order_msg")
        private String orderMsg;

        /**
         * Both getAmountType and getTotalAmounts walk this list; it may be null when the key is
         * missing.
         */
        private List<OrderDetailModel.GoodsItem> items;

        @JSONField(name = "is_evaluation")
        private int isEvaluation;

        @JSONField(name = "is_after_sales")
        private int isAfterSale;

        @JSONField(name = "order_status")
        private int orderStatus;

        @JSONField(name = "created_at")
        private String createdAt;

        @JSONField(name = "updated_at")
        private String updatedAt;

        /**
         * Has no annotation and is overwritten by every call to getTotalAmounts, so a value set
         * through setTotalAmounts or filled from JSON lasts only until the next read.
         */
        private int totalAmounts;

        /**
         * Starts as true for each new instance; apart from setCollapse, nothing in this class
         * changes it.
         */
        private boolean isCollapse = true;

        @JSONField(name = "take_food_code")
        private String takeFoodCode;//提货码

        @JSONField(name = "order_again")
        private int orderAgagin;//是否可以再次购买，0-不可以，1-可以

        private BannerListModel.BannerModel banner;

        public BannerListModel.BannerModel getBanner() {
            return banner;
        }

        public void setBanner(BannerListModel.BannerModel banner) {
            this.banner = banner;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getMerchantsName() {
            return merchantsName;
        }

        public void setMerchantsName(String merchantsName) {
            this.merchantsName = merchantsName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCouponsFee() {
            return couponsFee;
        }

        public void setCouponsFee(String couponsFee) {
            this.couponsFee = couponsFee;
        }

        public String getOrderDescribe() {
            return orderDescribe;
        }

        public void setOrderDescribe(String orderDescribe) {
            this.orderDescribe = orderDescribe;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean isCollapse() {
            return isCollapse;
        }

        /**
         * The parameter is named collapse, so the assignment reaches the field isCollapse without
         * needing this.
         */
        public void setCollapse(boolean collapse) {
            isCollapse = collapse;
        }

        /**
         * These are the codes getAmountType returns. NONE is -1 and the others run from 1 to 3, so
         * 0 is never returned.
         */
        public static int NONE = -1;
        public static int ONLY_ONE_WITHOUT_ITEM = 1;
        public static int ONLY_ONE_WITH_ITEM = 2;
        public static int MULTI_ITEM = 3;


        /**
         * Checks the cases in order. A null or empty list gives NONE. A single item whose son list
         * is empty gives ONLY_ONE_WITHOUT_ITEM, and a single item with children gives
         * ONLY_ONE_WITH_ITEM. Two or more items give MULTI_ITEM whatever their children.
         */
        public int getAmountType() {
            if (CollectionUtils.isEmpty(items)) {
                return NONE;
            }
            // Both single-item tests need items.size() == 1, so a list of two plain items skips
            // both and falls through to MULTI_ITEM.
            if (items.size() == 1 && CollectionUtils.isEmpty(items.get(0).getSon())) {
                return ONLY_ONE_WITHOUT_ITEM;
            }
            if (items.size() == 1 && CollectionUtils.isNotEmpty(items.get(0).getSon())) {
                return ONLY_ONE_WITH_ITEM;
            }
            return MULTI_ITEM;
        }

        /**
         * Recomputes the total from items on each call, adding the parsed top-level counts through
         * getProductCounts. For example, counts that parse to 1, 2 and 4 give 7. A null list gives
         * 0, and so does an empty one, since the loop runs zero times.
         */
        public int getTotalAmounts() {
            // Resetting to 0 first stops repeated calls from adding onto the previous result;
            // without it, a second call on counts 1 and 2 would return 6 instead of 3.
            totalAmounts = 0;
            if (items != null) {
                for (OrderDetailModel.GoodsItem item : items) {
                    totalAmounts += NumberParser.safeParseInt(item.getProductCounts());
                }
            }
            return totalAmounts;
        }

        public int getMerchantsType() {
            return merchantsType;
        }

        public boolean isPreStore() {
            return merchantsType == 2;
        }

        public void setMerchantsType(int merchantsType) {
            this.merchantsType = merchantsType;
        }

        public String getOrderNumeral() {
            return orderNumeral;
        }

        public void setOrderNumeral(String orderNumeral) {
            this.orderNumeral = orderNumeral;
        }

        /**
         * The stored value is discarded by the next getTotalAmounts, which rebuilds it from items.
         */
        public void setTotalAmounts(int totalAmounts) {
            this.totalAmounts = totalAmounts;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public int getIsAfterSale() {
            return isAfterSale;
        }

        public void setIsAfterSale(int isAfterSale) {
            this.isAfterSale = isAfterSale;
        }

        public String getMerchantsId() {
            return merchantsId;
        }

        public void setMerchantsId(String merchantsId) {
            this.merchantsId = merchantsId;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getTakeFoodTime() {
            return takeFoodTime;
        }

        public void setTakeFoodTime(String takeFoodTime) {
            this.takeFoodTime = takeFoodTime;
        }

        public String getOrderGrandTotal() {
            return orderGrandTotal;
        }

        public void setOrderGrandTotal(String orderGrandTotal) {
            this.orderGrandTotal = orderGrandTotal;
        }

        public int getOrderAgagin() {
            return orderAgagin;
        }

        public void setOrderAgagin(int orderAgagin) {
            this.orderAgagin = orderAgagin;
        }

        /**
         * True only for 1, the same rule as in OrderDetailModel.
         */
        public boolean isOrderAgain() {
            return orderAgagin == 1;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        /**
         * Any non-zero refund code counts as after-sale; the list model has no separate check for
         * a finished refund.
         */
        public boolean isInAfterSale() {
            return refundStatus != 0;
        }

        public String getTakeFoodCode() {
            return takeFoodCode;
        }

        public void setTakeFoodCode(String takeFoodCode) {
            this.takeFoodCode = takeFoodCode;
        }

        public int getIsEvaluation() {
            return isEvaluation;
        }

        /**
         * Returns a boolean computed as isEvaluation == 0, while getIsEvaluation returns the raw
         * number.
         */
        public boolean isEvaluation() {
            return isEvaluation == 0;
        }

        public void setIsEvaluation(int isEvaluation) {
            this.isEvaluation = isEvaluation;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public long getNowTime() {
            return nowTime;
        }

        public void setNowTime(long nowTime) {
            this.nowTime = nowTime;
        }

        public String getOrderMsg() {
            return orderMsg;
        }

        public void setOrderMsg(String orderMsg) {
            this.orderMsg = orderMsg;
        }

        public List<OrderDetailModel.GoodsItem> getItems() {
            return items;
        }

        public void setItems(List<OrderDetailModel.GoodsItem> items) {
            this.items = items;
        }

        /**
         * Another product shape. Its product_counts is declared as an int, so fastjson reads it as
         * a number and no string parsing is needed. It also adds product_parent_id and a son list
         * of OrderDetailModel's SonItem type.
         */
        public static class ProductItem {
            @JSONField(name = "product_id")
            private String productId;

            @JSONField(name = "product_name")
            private String productName;

            /**
             * As an int this keeps 0 when the key is absent, unlike the string count in GoodsItem,
             * which stays null.
             */
            @JSONField(name = "product_counts")
            private int productCounts;

            @JSONField(name = "product_price")
            private String productPrice;

            @JSONField(name = "product_parent_id")
            private String productParentId;

            @JSONField(name = "product_msg")
            private String productMsg;

            private List<OrderDetailModel.GoodsItem.SonItem> son;

            public List<OrderDetailModel.GoodsItem.SonItem> getSon() {
                return son;
            }

            public void setSon(List<OrderDetailModel.GoodsItem.SonItem> son) {
                this.son = son;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getProductCounts() {
                return productCounts;
            }

            public void setProductCounts(int productCounts) {
                this.productCounts = productCounts;
            }

            public String getProductPrice() {
                return productPrice;
            }

            public void setProductPrice(String productPrice) {
                this.productPrice = productPrice;
            }

            public String getProductParentId() {
                return productParentId;
            }

            public void setProductParentId(String productParentId) {
                this.productParentId = productParentId;
            }

            public String getProductMsg() {
                return productMsg;
            }

            public void setProductMsg(String productMsg) {
                this.productMsg = productMsg;
            }
        }
    }
}
