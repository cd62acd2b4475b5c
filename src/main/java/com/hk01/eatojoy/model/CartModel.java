/*
 * Cart response that carries the shop's details, the products in the cart and its ordering rules
 * in one object. Fastjson fills the fields from JSON, and @JSONField maps snake_case keys to
 * camelCase names. Values are stored as sent: the coordinates as strings, the total as a double
 * and the status or type flags as ints. This class does no checks or conversions.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.model.cart.Printing;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：购物车信息（含商铺信息 + 产品列表）
 */
public class CartModel extends BaseResponse {
    @JSONField(name = "shop_name")
    private String shopName;
    @JSONField(name = "shop_id")
    private String shopId;
    @JSONField(name = "shop_address")
    private String shopAddress;
    /**
     * Coordinates are strings here, unlike HistoryLocationBean's Double latitude and longitude, so
     * callers must parse them before any distance math.
     */
    private String lon;
    private String lat;
    /**
     * A long, so it holds values above 2,147,483,647 that would overflow an int; it binds to the
     * key time by name.
     */
    private long time;
    @JSONField(name = "business_time")
    private String businessTime;
    @JSONField(name = "meal_time")
    private String mealTime;
    /**
     * This and the other int flags (useWeek, stockingTimeType, bookTimeType, expiryDateType,
     * isWine, vendorType) read 0 when their key is missing, the same as a sent 0.
     */
    @JSONField(name = "operating_status")
    private int operatingStatus;
    @JSONField(name = "vendor_distance")
    private String vendorDistance;
    @JSONField(name = "order_msg")
    private String orderMsg;
    /**
     * Null when the response lacks product_list; no empty default is set, so check before
     * iterating.
     */
    @JSONField(name = "product_list")
    private List<CartProductModel> productList;
    /**
     * A double here, while AddProductModel keeps the same price_total key as a String.
     */
    @JSONField(name = "price_total")
    private double priceTotal;

    @JSONField(name = "use_week")
    private int useWeek;
    /**
     * weekSet and bookTimeValue are raw strings kept next to their int type fields, unparsed.
     */
    @JSONField(name = "week_set")
    private String weekSet;
    @JSONField(name = "stocking_time_type")
    private int stockingTimeType;
    @JSONField(name = "stocking_time")
    private int stockingTime;
    @JSONField(name = "book_time_type")
    private int bookTimeType;
    @JSONField(name = "book_time_value")
    private String bookTimeValue;
    @JSONField(name = "expiry_date_type")
    private int expiryDateType;
    private String expiryDateValue;

    @JSONField(name = "is_wine")
    private int isWine;

    @JSONField(name = "vendor_type")
    private int vendorType;

    /**
     * Null when activity_printing is absent; each entry is a Printing from the cart package.
     */
    @JSONField(name = "activity_printing")
    private List<Printing> activityPrinting;
    /**
     * prepareTime and stockingTime are plain ints; this class fixes no unit for either.
     */
    @JSONField(name = "prepare_time")
    private int prepareTime;

    /**
     * The accessors from here down only read and write fields; fastjson fills the object through
     * these setters.
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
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

    public int getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(int prepareTime) {
        this.prepareTime = prepareTime;
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public int getOperatingStatus() {
        return operatingStatus;
    }

    public void setOperatingStatus(int operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public String getVendorDistance() {
        return vendorDistance;
    }

    public void setVendorDistance(String vendorDistance) {
        this.vendorDistance = vendorDistance;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public String getOrderMsg() {
        return orderMsg;
    }

    public void setOrderMsg(String orderMsg) {
        this.orderMsg = orderMsg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public List<CartProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<CartProductModel> productList) {
        this.productList = productList;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public int getUseWeek() {
        return useWeek;
    }

    public void setUseWeek(int useWeek) {
        this.useWeek = useWeek;
    }

    public String getWeekSet() {
        return weekSet;
    }

    public void setWeekSet(String weekSet) {
        this.weekSet = weekSet;
    }

    public int getStockingTimeType() {
        return stockingTimeType;
    }

    public void setStockingTimeType(int stockingTimeType) {
        this.stockingTimeType = stockingTimeType;
    }

    public int getStockingTime() {
        return stockingTime;
    }

    public void setStockingTime(int stockingTime) {
        this.stockingTime = stockingTime;
    }

    public int getBookTimeType() {
        return bookTimeType;
    }

    public void setBookTimeType(int bookTimeType) {
        this.bookTimeType = bookTimeType;
    }

    public String getBookTimeValue() {
        return bookTimeValue;
    }

    public void setBookTimeValue(String bookTimeValue) {
        this.bookTimeValue = bookTimeValue;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public int getExpiryDateType() {
        return expiryDateType;
    }

    public void setExpiryDateType(int expiryDateType) {
        this.expiryDateType = expiryDateType;
    }

    public String getExpiryDateValue() {
        return expiryDateValue;
    }

    public void setExpiryDateValue(String expiryDateValue) {
        this.expiryDateValue = expiryDateValue;
    }

    public int getIsWine() {
        return isWine;
    }

    public void setIsWine(int isWine) {
        this.isWine = isWine;
    }

    public List<Printing> getActivityPrinting() {
        return activityPrinting;
    }

    /**
     * Stores the given list itself, with no copy, so later changes to that list show through
     * getActivityPrinting.
     */
    public void setActivityPrinting(List<Printing> activityPrinting) {
        this.activityPrinting = activityPrinting;
    }
}
