/*
 * Response model holding a list of WordModel entries read from JSON. Each WordModel maps
 * snake_case keys to camelCase fields through @JSONField. Because BaseModel extends Parcelable, a
 * WordModel can also be passed between Android components. For that, writeToParcel and the Parcel
 * constructor must move the twelve fields in the same order and with the same types.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

public class AssociateWordModel extends BaseResponse {
    /**
     * No annotation, so it binds to the key list, and it stays null when the response has none.
     */
    private List<WordModel> list;

    public List<WordModel> getList() {
        return list;
    }

    public void setList(List<WordModel> list) {
        this.list = list;
    }

    public static class WordModel implements BaseModel {

        /**
         * Kept alongside the Parcel constructor so an instance can be made without a Parcel, as a
         * JSON mapper needs.
         */
        public WordModel() {
        }

        private String id;
        private String name;
        /**
         * isVendor, vendorType, isDiscount and isReduction are ints, not booleans, so JSON numbers
         * map straight in; isType alone is a String.
         */
        @JSONField(name = "is_vendor")
        private int isVendor;
        @JSONField(name = "is_type")
        private String isType;
        private String distance;
        private String logo;

        @JSONField(name = "vendor_id")
        private String vendorId; //店铺id
        /**
         * A double, so sums carry binary rounding; for example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double price; //价格

        @JSONField(name = "district_name")
        private String districtName;
        @JSONField(name = "vendor_type")
        private int vendorType;
        @JSONField(name = "is_discount")
        private int isDiscount;
        @JSONField(name = "is_reduction")
        private int isReduction;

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

        public int getIsVendor() {
            return isVendor;
        }

        public void setIsVendor(int isVendor) {
            this.isVendor = isVendor;
        }

        public String getIsType() {
            return isType;
        }

        public void setIsType(String isType) {
            this.isType = isType;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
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

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the twelve fields in declaration order; writeString accepts null, so null strings
         * survive the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.isVendor);
            dest.writeString(this.isType);
            dest.writeString(this.distance);
            dest.writeString(this.logo);
            dest.writeString(this.vendorId);
            dest.writeDouble(this.price);
            dest.writeString(this.districtName);
            dest.writeInt(this.vendorType);
            dest.writeInt(this.isDiscount);
            dest.writeInt(this.isReduction);
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Swapping two int reads, such as
         * vendorType and isDiscount, would silently exchange their values, and a String/int
         * mismatch would misread everything after it.
         */
        protected WordModel(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.isVendor = in.readInt();
            this.isType = in.readString();
            this.distance = in.readString();
            this.logo = in.readString();
            this.vendorId = in.readString();
            this.price = in.readDouble();
            this.districtName = in.readString();
            this.vendorType = in.readInt();
            this.isDiscount = in.readInt();
            this.isReduction = in.readInt();
        }

        /**
         * Android rebuilds WordModel objects and arrays through this field; Parcelable requires it
         * to be a public static field named CREATOR.
         */
        public static final Creator<WordModel> CREATOR = new Creator<WordModel>() {
            @Override
            public WordModel createFromParcel(Parcel source) {
                return new WordModel(source);
            }

            @Override
            public WordModel[] newArray(int size) {
                return new WordModel[size];
            }
        };
    }
}
