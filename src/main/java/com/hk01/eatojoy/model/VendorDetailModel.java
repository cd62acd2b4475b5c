/*
 * Adds a vendor's profile, opening rules, cart totals and server time to the BaseResponse
 * envelope. @JSONField maps the snake_case keys, and the unannotated fields bind by their own
 * camelCase names. Every int flag defaults to 0 and every string to null when its key is missing.
 * Because BaseResponse is Serializable, this whole object, including the weekSet list, must stay
 * serializable to be passed between screens.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：商店详情；作为 Serializable 传给商店介绍页（BaseResponse 已实现 Serializable）
 */
public class VendorDetailModel extends BaseResponse {

    private String id;

    private String name;

    private String logo;

    private String address;

    /**
     * Latitude and longitude are kept as text, so whoever turns them into numbers must handle null
     * or unparsable values.
     */
    private String lat;

    private String lon;

    /**
     * Kept as display text, so it is not meant for numeric comparison.
     */
    private String distance;

    /**
     * Falls back to 0.0 when the key is absent, which cannot be told apart from a real zero score.
     */
    private float score;

    private String spend;

    /** 以逗号分隔的标签 */
    @JSONField(name = "tag_name")
    private String tagName;

    private String description;

    /**
     * Used on its own when useWeek is 0, as the field comments below describe.
     */
    @JSONField(name = "business_time")
    private String businessTime;

    /** 1 营业中 */
    @JSONField(name = "operating_status")
    private int operatingStatus;

    @JSONField(name = "prepare_time")
    private int prepareTime;

    /** 2 为预订商店 */
    @JSONField(name = "vendor_type")
    private int vendorType;

    /**
     * An int code with no meaning stated here, so read it only with the code that defines its
     * values.
     */
    @JSONField(name = "book_time_type")
    private int bookTimeType;

    @JSONField(name = "stocking_time")
    private int stockingTime;

    @JSONField(name = "stocking_time_type")
    private int stockingTimeType;

    /** 0 时只显示 businessTime，否则按 weekSet 显示 */
    @JSONField(name = "use_week")
    private int useWeek;

    /**
     * Holds WeekSet elements, which are Serializable. The concrete List must be Serializable too
     * for the model to serialize, and java.util.ArrayList is. Stays null when the key is absent.
     */
    @JSONField(name = "week_set")
    private List<WeekSet> weekSet;

    /**
     * A 0 or non-zero int flag rather than a boolean, which gives the getter the name getIsWine.
     */
    @JSONField(name = "is_wine")
    private int isWine;

    /** 非 0 表示已收藏 */
    private int collect;

    /** 购物车内商品数量 */
    @JSONField(name = "total_amount")
    private int totalAmount;

    /**
     * A double, so sums can carry binary rounding. For example 0.1 + 0.2 gives
     * 0.30000000000000004, so round before display.
     */
    @JSONField(name = "total_price")
    private double totalPrice;

    /** 服务器时间（秒） */
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    /**
     * Only 1 means open. The 0 left by a missing key reads as not open.
     */
    public int getOperatingStatus() {
        return operatingStatus;
    }

    public void setOperatingStatus(int operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public int getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(int prepareTime) {
        this.prepareTime = prepareTime;
    }

    /**
     * Compare with 2 for a preorder vendor. Any other value, including the 0 left when the key is
     * absent, is not the preorder value.
     */
    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public int getBookTimeType() {
        return bookTimeType;
    }

    public void setBookTimeType(int bookTimeType) {
        this.bookTimeType = bookTimeType;
    }

    public int getStockingTime() {
        return stockingTime;
    }

    public void setStockingTime(int stockingTime) {
        this.stockingTime = stockingTime;
    }

    public int getStockingTimeType() {
        return stockingTimeType;
    }

    public void setStockingTimeType(int stockingTimeType) {
        this.stockingTimeType = stockingTimeType;
    }

    public int getUseWeek() {
        return useWeek;
    }

    public void setUseWeek(int useWeek) {
        this.useWeek = useWeek;
    }

    public List<WeekSet> getWeekSet() {
        return weekSet;
    }

    public void setWeekSet(List<WeekSet> weekSet) {
        this.weekSet = weekSet;
    }

    public int getIsWine() {
        return isWine;
    }

    public void setIsWine(int isWine) {
        this.isWine = isWine;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Seconds. Multiply by 1000L before comparing with System.currentTimeMillis(), so 60 becomes
     * 60000 ms. The long type keeps that product from overflowing.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
