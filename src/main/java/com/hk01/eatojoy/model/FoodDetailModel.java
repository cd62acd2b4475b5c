/*
 * Product detail response as one flat object: the product's text and pricing, its purchase limits
 * and stock, its set menus as FoodPackage entries, and the owning shop's operating state and
 * hours. snake_case JSON keys bind to camelCase fields through @JSONField, and fields without the
 * annotation use the same name on both sides.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：商品详情（含所属商店的营业状态与套餐）
 */
public class FoodDetailModel extends BaseResponse {

    private String id;

    /**
     * Links the product to its shop, whose status and hours are carried in the same object.
     */
    @JSONField(name = "vendor_id")
    private String vendorId;

    private String name;

    private String logo;

    private String description;

    /** 非 0 时显示酒类提示 */
    @JSONField(name = "is_wine")
    private int isWine;

    /**
     * Prices are doubles as parsed from the JSON, and no rounding happens here.
     */
    private double price;

    @JSONField(name = "original_price")
    private double originalPrice;

    /** 1 减价，2 折扣 */
    @JSONField(name = "offer_type")
    private int offerType;

    @JSONField(name = "offer_value")
    private double offerValue;

    /** 活动限购数量，0 为不限 */
    @JSONField(name = "limited_number")
    private int limitedNumber;

    private int stock;

    /** 为 1 时库存有限 */
    @JSONField(name = "limited_stock")
    private int limitedStock;

    /**
     * The JSON key is package, which is a Java keyword, so the field is named packages.
     */
    @JSONField(name = "package")
    private List<FoodPackage> packages;

    /** 商店营业状态，1 营业中 */
    @JSONField(name = "operating_status")
    private int operatingStatus;

    @JSONField(name = "business_time")
    private String businessTime;

    /** 供应时段，多段以逗号分隔，为空表示全天 */
    @JSONField(name = "sale_time")
    private String saleTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw int, so callers compare it with 0 rather than reading a boolean.
     */
    public int getIsWine() {
        return isWine;
    }

    public void setIsWine(int isWine) {
        this.isWine = isWine;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public double getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(double offerValue) {
        this.offerValue = offerValue;
    }

    /**
     * 0 is the no-limit value, not a limit of zero items.
     */
    public int getLimitedNumber() {
        return limitedNumber;
    }

    public void setLimitedNumber(int limitedNumber) {
        this.limitedNumber = limitedNumber;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getLimitedStock() {
        return limitedStock;
    }

    public void setLimitedStock(int limitedStock) {
        this.limitedStock = limitedStock;
    }

    public List<FoodPackage> getPackages() {
        return packages;
    }

    public void setPackages(List<FoodPackage> packages) {
        this.packages = packages;
    }

    /**
     * Returns the raw status code; only 1 is described on the field as open.
     */
    public int getOperatingStatus() {
        return operatingStatus;
    }

    public void setOperatingStatus(int operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    /**
     * Returned as stored; nothing here splits it on commas or treats an empty value as all day.
     */
    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }
}
