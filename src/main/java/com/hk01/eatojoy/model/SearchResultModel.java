/*
 * Search response with two nested levels, shops and their dishes, that can be rebuilt from a
 * Parcel. Both nested classes implement BaseModel and write themselves field by field, and
 * ResultModel writes its foodList as a typed list of ResultFood. snake_case JSON keys bind to
 * camelCase fields through @JSONField. In each class, the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：搜索结果；list 为命中的商店，每个商店带符合条件的菜品
 */
public class SearchResultModel extends BaseResponse {

    /**
     * Null when the JSON has no list key, because no empty default is set.
     */
    private List<ResultModel> list;

    public List<ResultModel> getList() {
        return list;
    }

    public void setList(List<ResultModel> list) {
        this.list = list;
    }

    /**
     * 一个命中的商店
     */
    public static class ResultModel implements BaseModel {

        /**
         * The shop id; ResultFood.vendorId is meant to carry the same value once the client fills
         * it in.
         */
        private String id;

        private String name;

        private String logo;

        /** 2 为预订商店 */
        @JSONField(name = "vendor_type")
        private int vendorType;

        /**
         * book_time_type, stocking_time, stocking_time_type and prepare_time are kept as raw ints
         * from the JSON, with no unit or meaning applied here.
         */
        @JSONField(name = "book_time_type")
        private int bookTimeType;

        @JSONField(name = "stocking_time")
        private int stockingTime;

        @JSONField(name = "stocking_time_type")
        private int stockingTimeType;

        @JSONField(name = "prepare_time")
        private int prepareTime;

        /**
         * spend, tags and distance stay strings as sent, and none is parsed into a number here.
         */
        private String spend;

        private String tags;

        @JSONField(name = "district_name")
        private String districtName;

        private String distance;

        /**
         * score is a float and is parcelled with writeFloat and readFloat, which keeps that width.
         */
        private float score;

        private boolean isNew;

        /**
         * is_discount and is_reduction are int flags, not booleans, and are parcelled as ints.
         */
        @JSONField(name = "is_discount")
        private int isDiscount;

        @JSONField(name = "is_reduction")
        private int isReduction;

        /** 0 休息，1 营业，2 暂停 */
        @JSONField(name = "operating_status")
        private int operatingStatus;

        /**
         * Written with writeTypedList and read back with createTypedArrayList(ResultFood.CREATOR);
         * a null list survives as null and an empty one as empty.
         */
        @JSONField(name = "food_list")
        private List<ResultFood> foodList;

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

        public int getPrepareTime() {
            return prepareTime;
        }

        public void setPrepareTime(int prepareTime) {
            this.prepareTime = prepareTime;
        }

        public String getSpend() {
            return spend;
        }

        public void setSpend(String spend) {
            this.spend = spend;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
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

        public boolean isNew() {
            return isNew;
        }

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

        public int getOperatingStatus() {
            return operatingStatus;
        }

        public void setOperatingStatus(int operatingStatus) {
            this.operatingStatus = operatingStatus;
        }

        public List<ResultFood> getFoodList() {
            return foodList;
        }

        public void setFoodList(List<ResultFood> foodList) {
            this.foodList = foodList;
        }

        /**
         * No-arg constructor for JSON mapping; the Parcel constructor is the other way to build
         * one.
         */
        public ResultModel() {
        }

        /**
         * Reads 18 values in writeToParcel's order: 3 strings, 5 ints, 4 strings, a float, a byte,
         * 3 ints, then the dish list. A new field must be added at the same position in both
         * methods.
         */
        protected ResultModel(Parcel in) {
            id = in.readString();
            name = in.readString();
            logo = in.readString();
            vendorType = in.readInt();
            bookTimeType = in.readInt();
            stockingTime = in.readInt();
            stockingTimeType = in.readInt();
            prepareTime = in.readInt();
            spend = in.readString();
            tags = in.readString();
            districtName = in.readString();
            distance = in.readString();
            score = in.readFloat();
            // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
            isNew = in.readByte() != 0;
            isDiscount = in.readInt();
            isReduction = in.readInt();
            operatingStatus = in.readInt();
            // ResultFood.CREATOR is referenced directly, so ResultFood must keep its public
            // CREATOR for this to compile.
            foodList = in.createTypedArrayList(ResultFood.CREATOR);
        }

        /**
         * flags is ignored, and every field is written unconditionally, with strings possibly
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.logo);
            dest.writeInt(this.vendorType);
            dest.writeInt(this.bookTimeType);
            dest.writeInt(this.stockingTime);
            dest.writeInt(this.stockingTimeType);
            dest.writeInt(this.prepareTime);
            dest.writeString(this.spend);
            dest.writeString(this.tags);
            dest.writeString(this.districtName);
            dest.writeString(this.distance);
            dest.writeFloat(this.score);
            dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
            dest.writeInt(this.isDiscount);
            dest.writeInt(this.isReduction);
            dest.writeInt(this.operatingStatus);
            dest.writeTypedList(this.foodList);
        }

        /**
         * 0, because no file descriptors are among the fields.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Creator is named without an import, so it resolves as a member type that comes through
         * BaseModel.
         */
        public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
            @Override
            public ResultModel createFromParcel(Parcel source) {
                return new ResultModel(source);
            }

            @Override
            public ResultModel[] newArray(int size) {
                // newArray only sizes the array, and its slots start as null.
                return new ResultModel[size];
            }
        };
    }

    /**
     * 一个命中的菜品
     */
    public static class ResultFood implements BaseModel {

        /** 客户端在展示前补上所属商店的 id */
        @JSONField(name = "vendor_id")
        private String vendorId;

        @JSONField(name = "food_id")
        private String foodId;

        @JSONField(name = "food_name")
        private String foodName;

        /**
         * price and discountPrice are both parcelled as doubles, price first.
         */
        private double price;

        /** 大于 0 时表示有优惠价 */
        @JSONField(name = "discount_price")
        private double discountPrice;

        public String getVendorId() {
            return vendorId;
        }

        /**
         * Lets the shop id be attached after parsing, as the field comment describes.
         */
        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }

        public String getFoodId() {
            return foodId;
        }

        public void setFoodId(String foodId) {
            this.foodId = foodId;
        }

        public String getFoodName() {
            return foodName;
        }

        public void setFoodName(String foodName) {
            this.foodName = foodName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * Returns 0 when the key is absent, the primitive default, which falls on the no-discount
         * side of the field's rule.
         */
        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public ResultFood() {
        }

        /**
         * Reads three strings and then two doubles, the order writeToParcel uses; vendorId comes
         * back as whatever was set before parcelling, possibly null.
         */
        protected ResultFood(Parcel in) {
            vendorId = in.readString();
            foodId = in.readString();
            foodName = in.readString();
            price = in.readDouble();
            discountPrice = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vendorId);
            dest.writeString(this.foodId);
            dest.writeString(this.foodName);
            dest.writeDouble(this.price);
            dest.writeDouble(this.discountPrice);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Also used by ResultModel's createTypedArrayList when a shop's dish list is rebuilt.
         */
        public static final Creator<ResultFood> CREATOR = new Creator<ResultFood>() {
            @Override
            public ResultFood createFromParcel(Parcel source) {
                return new ResultFood(source);
            }

            @Override
            public ResultFood[] newArray(int size) {
                return new ResultFood[size];
            }
        };
    }
}
