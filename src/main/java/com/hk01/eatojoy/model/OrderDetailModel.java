/*
 * Holds the detail of a single order as read from JSON, with fastjson's JSONField names binding
 * each snake_case key to a Java field; the class itself extends BaseResponse. Nearly all members
 * are plain getters and setters. A few boolean helpers turn raw integer or string codes into
 * yes/no answers, and getCommodityAmounts adds up the item counts. Items form a two-level tree:
 * the order holds GoodsItem entries, and each GoodsItem may hold SonItem children that carry the
 * same product fields. Money, coordinates and times stay as the strings received, and no method
 * here does arithmetic on them.
 */
package com.hk01.eatojoy.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.model.cart.Printing;
import com.hk01.eatojoy.net.BaseResponse;
import com.hk01.eatojoy.utils.NumberParser;

import java.util.List;

public class OrderDetailModel extends BaseResponse {

    private String logo;

    /**
     * The name attribute, not the Java field name, decides which JSON key fills this field, and
     * the same holds for every annotated field below.
     */
    @JSONField(name = "order_id")
    private String orderId;

    /**
     * Distance, address, lat, lon, logo and mobile have no annotation, so fastjson matches them by
     * their plain names.
     */
    private String distance;
    private String address;

    @JSONField(name = "coupons_fee")
    private String couponsFee; //优惠金额

    @JSONField(name = "take_food_code")
    private String takeFoodCode;//提货码

    @JSONField(name = "take_food_time")
    private String takeFoodTime;//期望取货时间

    @JSONField(name = "order_grand_total")
    private String orderGrandTotal;//合计

    @JSONField(name = "order_numeral")
    private String orderNumeral;//取货号

    @JSONField(name = "order_amount_total")
    private String orderAmountTotal;//实付金额

    @JSONField(name = "merchants_name")
    private String merchantsName;//商家名称

    private String lat;

    private String lon;

    @JSONField(name = "merchants_id")
    private String merchantsId;

    private String mobile;//商家电话

    /**
     * Unlike created_at, which stays a string, this timestamp is read as a long; nothing in this
     * class fixes its unit or compares it with anything.
     */
    @JSONField(name = "now_time")
    private long nowTime;

    /**
     * Raw status code with no boolean helper in this class, so callers test the integer values
     * themselves.
     */
    @JSONField(name = "order_status")
    private int orderStatus;

    @JSONField(name = "pay_type")
    private int payType;

    @JSONField(name = "created_at")
    private String createdAt;

    @JSONField(name = "packing_fee")
    private String packingFee;

    /**
     * Read only by isDiscount; when the key is missing the field keeps Java's default of 0, which
     * counts as not a discount.
     */
    @JSONField(name = "coupon_type")
    private int couponType;//优惠类型：2->打折

    @JSONField(name = "coupon_type_value")
    private String couponTypeValue;//折扣值

    @JSONField(name = "coupon_user_code")
    private String couponUserCode;//用户优惠券，空值代表没有优惠券

    /**
     * Stays null when the key is absent; getItems hands back this same list, and
     * getCommodityAmounts guards against both null and empty.
     */
    private List<GoodsItem> items;

    /**
     * Two readers share this field: getIsEvaluation returns the raw code, and isEvaluation() is
     * true only for 0. For example, a code of 1 or 5 both give false.
     */
    @JSONField(name = "is_evaluation")
    private int isEvaluation; // 是否评论 0 代表可以，1 代表不可以

    /**
     * isAfterSale() is true only for 1, so the default 0 and any unexpected code both read as
     * false.
     */
    @JSONField(name = "is_after_sales")
    private int isAfterSale;//是否可以退款

    @JSONField(name = "qr_code_url")
    private String qrCodeUrl;

    @JSONField(name = "order_msg")
    private String orderMsg;

    @JSONField(name = "order_describe")
    private String orderDescribe;

    /**
     * Carries no annotation, so it is filled from a key named banner, using the nested model type
     * from BannerListModel.
     */
    private BannerListModel.BannerModel banner;

    /**
     * The JSON key printing differs from the Java name activityPrinting, so the getters and
     * setters use the Java name while the payload uses printing.
     */
    @JSONField(name = "printing")
    private List<Printing> activityPrinting;

    /**
     * canShare is true only when this is 1; 0, a missing key, or any other value gives false.
     */
    @JSONField(name = "is_share")
    private int isShare;

    @JSONField(name = "service_rate")
    private String serviceRate;

    @JSONField(name = "order_warm_prompt")
    private String orderWarmPrompt;

    /**
     * isPreStore compares this code with 2 and nothing else.
     */
    @JSONField(name = "merchants_type")
    private int merchantsType;//商家类型，2是预制粉店

    /**
     * The JSON key is order_again, while the field and its getter and setter keep the name
     * orderAgagin; isOrderAgain is the boolean view and is true only for 1.
     */
    @JSONField(name = "order_again")
    private int orderAgagin;//是否可以再次购买，0-不可以，1-可以

    /**
     * isInAfterSale and isRefundSuccess both read this code in different ways. For example, a
     * value of 2 makes isInAfterSale true but isRefundSuccess false, while a value of 3 makes both
     * true.
     */
    @JSONField(name = "refund_status")
    private int refundStatus;//退款状态 0 未申请退款，1、3、7 已经退款

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public void setMerchantsName(String merchantsName) {
        this.merchantsName = merchantsName;
    }

    public String getMerchantsId() {
        return merchantsId;
    }

    public void setMerchantsId(String merchantsId) {
        this.merchantsId = merchantsId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getCouponUserCode() {
        return couponUserCode;
    }

    public void setCouponUserCode(String couponUserCode) {
        this.couponUserCode = couponUserCode;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so a missing key or "" gives
     * false; a string holding only a space still counts as a coupon.
     */
    public boolean hasCoupon() {
        return !TextUtils.isEmpty(couponUserCode);
    }

    /**
     * Looks only at couponType; couponTypeValue is not read here, so callers that show the
     * discount value must handle it on their own.
     */
    public boolean isDiscount() {
        return couponType == 2;
    }

    public String getCouponTypeValue() {
        return couponTypeValue;
    }

    public void setCouponTypeValue(String couponTypeValue) {
        this.couponTypeValue = couponTypeValue;
    }

    public String getOrderAmountTotal() {
        return orderAmountTotal;
    }

    public void setOrderAmountTotal(String orderAmountTotal) {
        this.orderAmountTotal = orderAmountTotal;
    }

    public String getOrderNumeral() {
        return orderNumeral;
    }

    public void setOrderNumeral(String orderNumeral) {
        this.orderNumeral = orderNumeral;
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

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public int getIsEvaluation() {
        return isEvaluation;
    }

    /**
     * The name matches the int field, but this method returns a boolean computed as isEvaluation
     * == 0, while getIsEvaluation returns the raw number.
     */
    public boolean isEvaluation() {
        return isEvaluation == 0;
    }

    public void setIsEvaluation(int isEvaluation) {
        this.isEvaluation = isEvaluation;
    }

    public int getIsAfterSale() {
        return isAfterSale;
    }

    public void setIsAfterSale(int isAfterSale) {
        this.isAfterSale = isAfterSale;
    }

    public boolean isAfterSale() {
        return isAfterSale == 1;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * True for any non-zero refund code, which makes it wider than isRefundSuccess; code 0 alone
     * means no refund was asked for.
     */
    public boolean isInAfterSale() {
        return refundStatus != 0;
    }

    /**
     * Only the codes 1, 3 and 7 count as a completed refund, so any other non-zero code means
     * after-sale is in progress but not finished.
     */
    public boolean isRefundSuccess() {
        return refundStatus == 1 || refundStatus == 3 || refundStatus == 7;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public boolean canShare() {
        return isShare == 1;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getOrderDescribe() {
        return orderDescribe;
    }

    public void setOrderDescribe(String orderDescribe) {
        this.orderDescribe = orderDescribe;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getOrderWarmPrompt() {
        return orderWarmPrompt;
    }

    public void setOrderWarmPrompt(String orderWarmPrompt) {
        this.orderWarmPrompt = orderWarmPrompt;
    }

    public String getTakeFoodCode() {
        return takeFoodCode;
    }

    public void setTakeFoodCode(String takeFoodCode) {
        this.takeFoodCode = takeFoodCode;
    }

    public String getPackingFee() {
        return packingFee;
    }

    public void setPackingFee(String packingFee) {
        this.packingFee = packingFee;
    }

    public String getCouponsFee() {
        return couponsFee;
    }

    public void setCouponsFee(String couponsFee) {
        this.couponsFee = couponsFee;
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


    public String getServiceRate() {
        return serviceRate;
    }

    public void setServiceRate(String serviceRate) {
        this.serviceRate = serviceRate;
    }

    /**
     * Returns the stored list itself, so it may be null when the key was missing, and changes made
     * to it by a caller change this model.
     */
    public List<GoodsItem> getItems() {
        return items;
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

    /**
     * Sums the counts of the top-level items only; quantities inside each SonItem are not added.
     * For example, if the two items' counts parse to 2 and 1, the result is 3. A null or empty
     * list returns 0 without entering the loop.
     */
    public int getCommodityAmounts() {
        int i = 0;
        // The null check keeps the loop from throwing; the isEmpty check only skips a loop that
        // would run zero times anyway.
        if (items != null && !items.isEmpty()) {
            for (GoodsItem goodsItem : items) {
                // Reads the private productCounts field of the nested GoodsItem directly, which
                // Java allows from the enclosing class. How a non-numeric or missing string is
                // counted depends on NumberParser.safeParseInt.
                i += NumberParser.safeParseInt(goodsItem.productCounts);
            }
        }
        return i;
    }

    public BannerListModel.BannerModel getBanner() {
        return banner;
    }

    public void setBanner(BannerListModel.BannerModel banner) {
        this.banner = banner;
    }

    public int getOrderAgagin() {
        return orderAgagin;
    }

    public void setOrderAgagin(int orderAgagin) {
        this.orderAgagin = orderAgagin;
    }

    public boolean isOrderAgain() {
        return orderAgagin == 1;
    }

    public void setItems(List<GoodsItem> items) {
        this.items = items;
    }

    public List<Printing> getActivityPrinting() {
        return activityPrinting;
    }

    public void setActivityPrinting(List<Printing> activityPrinting) {
        this.activityPrinting = activityPrinting;
    }

    /**
     * One product line of an order; its son list holds that line's child entries.
     * OrderListModel.OrderModel reuses this type for its own items, so both payloads share these
     * keys.
     */
    public static class GoodsItem {

        @JSONField(name = "product_id")
        private String productId;

        @JSONField(name = "product_name")
        private String productName;

        /**
         * The quantity is kept as a string and turned into a number only when getCommodityAmounts
         * here or OrderListModel's getTotalAmounts sums it.
         */
        @JSONField(name = "product_counts")
        private String productCounts;

        @JSONField(name = "product_price")
        private String productPrice;

        @JSONField(name = "product_msg")
        private String productMsg;

        /**
         * May be null or empty; OrderListModel's getAmountType checks this list to tell a single
         * plain item from a single item with children.
         */
        private List<SonItem> son;

        @JSONField(name = "product_original_price")
        private String productOriginalPrice;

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

        public String getProductCounts() {
            return productCounts;
        }

        public void setProductCounts(String productCounts) {
            this.productCounts = productCounts;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getProductMsg() {
            return productMsg;
        }

        public void setProductMsg(String productMsg) {
            this.productMsg = productMsg;
        }

        public String getProductOriginalPrice() {
            return productOriginalPrice;
        }

        public void setProductOriginalPrice(String productOriginalPrice) {
            this.productOriginalPrice = productOriginalPrice;
        }

        public List<SonItem> getSon() {
            return son;
        }

        public void setSon(List<SonItem> son) {
            this.son = son;
        }

        /**
         * Has the same product keys as GoodsItem but no son list of its own, so nesting stops at
         * two levels.
         */
        public static class SonItem {

            @JSONField(name = "product_id")
            private String productId;

            @JSONField(name = "product_name")
            private String productName;

            @JSONField(name = "product_counts")
            private String productCounts;

            @JSONField(name = "product_price")
            private String productPrice;

            @JSONField(name = "product_msg")
            private String productMsg;

            @JSONField(name = "product_original_price")
            private String productOriginalPrice;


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

            public String getProductCounts() {
                return productCounts;
            }

            public void setProductCounts(String productCounts) {
                this.productCounts = productCounts;
            }

            public String getProductPrice() {
                return productPrice;
            }

            public void setProductPrice(String productPrice) {
                this.productPrice = productPrice;
            }

            public String getProductMsg() {
                return productMsg;
            }

            public void setProductMsg(String productMsg) {
                this.productMsg = productMsg;
            }

            public String getProductOriginalPrice() {
                return productOriginalPrice;
            }

            public void setProductOriginalPrice(String productOriginalPrice) {
                this.productOriginalPrice = productOriginalPrice;
            }
        }
    }
}
