/*
 * Describes a redirect request from the web page. type picks the target and data carries its
 * generic arguments. Because T is erased at runtime, Gson fills data as WebDataModel only when
 * given the full parameterized type, such as a TypeToken of WebModel<WebDataModel>. Parsed with
 * the raw class, data becomes a map instead, and casting it to WebDataModel fails.
 */
package com.hk01.eatojoy.model;

/**
 * description：网页跳转参数（JS 接口 activeWebRedirect，Gson 解析）
 * type：1 首页，2 商店，3 商品，4 优惠券，5 客服
 */
public class WebModel<T> {

    /**
     * Defaults to 0 when absent, which lies outside the 1 to 5 range listed above.
     */
    private int type;

    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * One flat argument set shared by all redirect types. Unset strings stay null and position
     * stays 0, so each reader must treat missing values itself.
     */
    public static class WebDataModel {

        private String comeFrom;

        private String vendorId;

        private String foodId;

        private int position;

        private String tagName;

        /**
         * Kept as text, like the vendor coordinates, so parsing to a number is up to the reader.
         */
        private String latitude;

        private String longitude;

        public String getComeFrom() {
            return comeFrom;
        }

        public void setComeFrom(String comeFrom) {
            this.comeFrom = comeFrom;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getFoodId() {
            return foodId;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
