/*
 * Holds a vendor listing response: a total count and a list of VendorModel entries. VendorModel
 * maps snake_case JSON keys to camelCase fields through JSONField names, and fields without an
 * annotation, such as id, logo, spend, distance, score and name, bind by their own names. Several
 * values that read like flags or amounts stay ints or strings as received, and no getter converts
 * or checks them.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class VendorListModel extends BaseResponse {
    /**
     * Read separately from list, so it need not equal list.size(); nothing here links the two.
     */
    private int total;
    private List<VendorModel> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<VendorModel> getList() {
        return list;
    }

    public void setList(List<VendorModel> list) {
        this.list = list;
    }

    public static class VendorModel {
        /**
         * id is a String, so comparing vendors by id needs equals, not ==.
         */
        private String id;
        @JSONField(name = "district_name")
        private String districtName;
        @JSONField(name = "tags_name")
        private String tagsName;
        /**
         * stockingTime and stockingTimeType arrive as separate ints; the class does not combine or
         * check them.
         */
        @JSONField(name = "stocking_time")
        private int stockingTime;
        @JSONField(name = "stocking_time_type")
        private int stockingTimeType;
        private String logo;
        /**
         * bookTimeType is an int while bookTimeValue is kept as a String; neither is interpreted
         * here.
         */
        @JSONField(name = "book_time_type")
        private int bookTimeType;
        @JSONField(name = "book_time_value")
        private String bookTimeValue;
        private String spend;
        @JSONField(name = "prepare_time")
        private int prepareTime;
        @JSONField(name = "operating_status")
        private int operatingStatus;
        /**
         * distance and spend stay strings as sent; score is a float, so a missing score reads as
         * 0.0.
         */
        private String distance;
        private float score;
        private String name;
        /**
         * cartCount has no JSONField name, and isNew is reached through isNew() and
         * setNew(boolean); they start at 0 and false.
         */
        private int cartCount;
        private boolean isNew;
        /**
         * is_discount and is_reduction are ints rather than booleans, so any check against them
         * compares numbers, and a missing key reads as 0.
         */
        @JSONField(name = "is_discount")
        private int isDiscount;

        @JSONField(name = "is_reduction")
        private int isReduction;

        @JSONField(name = "vendor_type")
        private int vendorType;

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


        public String getTagsName() {
            return tagsName;
        }

        public void setTagsName(String tagsName) {
            this.tagsName = tagsName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public int getPrepareTime() {
            return prepareTime;
        }

        public void setPrepareTime(int prepareTime) {
            this.prepareTime = prepareTime;
        }

        public int getOperatingStatus() {
            return operatingStatus;
        }

        public void setOperatingStatus(int operatingStatus) {
            this.operatingStatus = operatingStatus;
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

        public int getCartCount() {
            return cartCount;
        }

        public void setCartCount(int cartCount) {
            this.cartCount = cartCount;
        }


        public boolean isNew() {
            return isNew;
        }

        /**
         * The parameter has the same name as the field, so this. is required; without it the
         * parameter would be assigned to itself and the field would not change.
         */
        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }

        public int getIsDiscount() {
            return isDiscount;
        }

        public void setIsDiscount(int isDiscount) {
            this.isDiscount = isDiscount;
        }

        public int getIsReduction() {
            return isReduction;
        }

        public void setIsReduction(int isReduction) {
            this.isReduction = isReduction;
        }

        public int getVendorType() {
            return vendorType;
        }

        public void setVendorType(int vendorType) {
            this.vendorType = vendorType;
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
    }

}
