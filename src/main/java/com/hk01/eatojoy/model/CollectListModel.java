/*
 * Wraps a list response: BaseResponse supplies the shared response fields, and list holds one
 * CollectModel per entry. fastjson fills each CollectModel from snake_case keys through its
 * @JSONField names. CollectModel is a mutable bean with no logic beyond get and set, so the code
 * that reads it interprets all of its codes. Fields without an annotation, such as score,
 * distance, tags and status, bind by their plain property name.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class CollectListModel extends BaseResponse{
    /**
     * Stays null when the response has no list key; nothing in this class substitutes an empty
     * list.
     */
    private List<CollectModel> list;

    public List<CollectModel> getList() {
        return list;
    }

    public void setList(List<CollectModel> list) {
        this.list = list;
    }

    /**
     * Declared static so fastjson can create entries without an enclosing CollectListModel
     * instance.
     */
    public static class CollectModel {
        private String id;
        private String name;
        private String description;
        private String logo;
        /**
         * spend, distance and cartCount are held as strings, so any arithmetic on them needs
         * parsing by the caller first.
         */
        private String spend;
        @JSONField(name = "prepare_time")
        private int prepareTime;
        @JSONField(name = "business_time")
        private String businessTime;
        @JSONField(name = "operating_status")
        private int operatingStatus;
        @JSONField(name = "district_name")
        private String districtName;
        private float score;
        private String distance;
        private String cartCount;
        private boolean isNew;
        /**
         * is_discount and is_reduction arrive as integer flags, not booleans, so callers compare
         * the number rather than test truth; a missing key leaves 0.
         */
        @JSONField(name = "is_discount")
        private int isDiscount;
        @JSONField(name = "is_reduction")
        private int isReduction;

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        private String tags;
        @JSONField(name = "tags_name")
        private String tagsName;

        /**
         * status is a string, separate from the integer operatingStatus; the two are stored and
         * exposed independently.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String status;

        @JSONField(name = "vendor_type")
        private int vendorType ;

        public int getVendorType() {
            return vendorType;
        }

        public void setVendorType(int vendorType) {
            this.vendorType = vendorType;
        }

        /**
         * The stocking and booking settings each pair a type code with a value. stocking_time is
         * an int while book_time_value is a string, so the two values cannot be read the same way.
         */
        @JSONField(name = "stocking_time_type")
        private int stockingTimeType;
        @JSONField(name = "stocking_time")
        private int stockingTime;
        @JSONField(name = "book_time_type")
        private int bookTimeType;
        @JSONField(name = "book_time_value")
        private String bookTimeValue;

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

        /**
         * The accessors are isNew and setNew, so under JavaBeans naming the property is "new"
         * rather than "isNew".
         */
        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public String getCartCount() {
            return cartCount;
        }

        public void setCartCount(String cartCount) {
            this.cartCount = cartCount;
        }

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public String getBusinessTime() {
            return businessTime;
        }

        public void setBusinessTime(String businessTime) {
            this.businessTime = businessTime;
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

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getTagsName() {
            return tagsName;
        }

        public void setTagsName(String tagsName) {
            this.tagsName = tagsName;
        }

        private boolean isLongDistanceDec;

        public boolean isLongDistanceDec() {
            return isLongDistanceDec;
        }

        public void setLongDistanceDec(boolean longDistanceDec) {
            isLongDistanceDec = longDistanceDec;
        }
    }
}
