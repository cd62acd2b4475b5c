/*
 * Describes one food item that fastjson fills with name, price, stock and offer values, and that
 * serialises itself to an Android Parcel through writeToParcel, describeContents and the CREATOR
 * field. The parcel constructor and writeToParcel handle the same 22 fields in the same order.
 * originalType and isNonSupplyTime are not written, so they come back as 0 and false after a round
 * trip. foodNo, hasPackage, sort, isDeleted, vendorName, typeName and typeNum have no getters or
 * setters in this class.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FoodModel implements BaseModel {

    private String id;

    @JSONField(name = "vendor_id")
    private String vendorId;

    @JSONField(name = "food_no")
    private String foodNo;

    private int type;

    private String name;

    private String description;

    private String logo;

    private double price;

    /**
     * Unlike CartProductModel's field for the same key, this has no -1 default, so a missing
     * limited_stock leaves 0.
     */
    @JSONField(name = "limited_stock")
    private int limitedStock;

    private int stock;

    /**
     * has_package is an int here, while CartProductModel maps the same key to a boolean.
     */
    @JSONField(name = "has_package")
    private int hasPackage;

    private int status;

    private String sort;

    @JSONField(name = "is_deleted")
    private int isDeleted;

    @JSONField(name = "vendor_name")
    private String vendorName;

    @JSONField(name = "type_name")
    private String typeName;

    @JSONField(name = "type_num")
    private String typeNum;

    @JSONField(name = "cart_num")
    private int cartNum;

    @JSONField(name = "original_type")
    private int originalType;

    @JSONField(name = "original_price")
    private double originalPrice;

    @JSONField(name = "offer_type")
    private int offerType;

    @JSONField(name = "offer_value")
    private double offerValue;

    @JSONField(name = "limited_number")
    private int limitedNumber;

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

    public int getLimitedNumber() {
        return limitedNumber;
    }

    public void setLimitedNumber(int limitedNumber) {
        this.limitedNumber = limitedNumber;
    }

    private boolean isNonSupplyTime = false;

    public boolean isNonSupplyTime() {
        return isNonSupplyTime;
    }

    public void setNonSupplyTime(boolean nonSupplyTime) {
        isNonSupplyTime = nonSupplyTime;
    }

    public FoodModel() {
    }

    /**
     * Reads the 22 parcelled fields in exactly the order writeToParcel writes them, with each read
     * matching the type of its write. Strings, ints and doubles take different space, so one
     * missing or mismatched call shifts everything after it. Skipping readInt for type, for
     * example, makes name and every later field read from the wrong position.
     */
    protected FoodModel(Parcel in) {
        id = in.readString();
        vendorId = in.readString();
        foodNo = in.readString();
        type = in.readInt();
        name = in.readString();
        description = in.readString();
        logo = in.readString();
        price = in.readDouble();
        limitedStock = in.readInt();
        stock = in.readInt();
        hasPackage = in.readInt();
        status = in.readInt();
        sort = in.readString();
        isDeleted = in.readInt();
        vendorName = in.readString();
        typeName = in.readString();
        typeNum = in.readString();
        cartNum = in.readInt();
        originalPrice = in.readDouble();
        offerType = in.readInt();
        offerValue = in.readDouble();
        limitedNumber = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances, so renaming or
     * removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<FoodModel> CREATOR = new Parcelable.Creator<FoodModel>() {
        @Override
        public FoodModel createFromParcel(Parcel in) {
            return new FoodModel(in);
        }

        @Override
        public FoodModel[] newArray(int size) {
            return new FoodModel[size];
        }
    };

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getLimitedStock() {
        return limitedStock;
    }

    public void setLimitedStock(int limitedStock) {
        this.limitedStock = limitedStock;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public int getOriginalType() {
        return originalType;
    }

    public void setOriginalType(int originalType) {
        this.originalType = originalType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this sequence in lockstep with the parcel constructor. originalType and isNonSupplyTime
     * are not included, so they are not restored on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vendorId);
        dest.writeString(foodNo);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(logo);
        dest.writeDouble(price);
        dest.writeInt(limitedStock);
        dest.writeInt(stock);
        dest.writeInt(hasPackage);
        dest.writeInt(status);
        dest.writeString(sort);
        dest.writeInt(isDeleted);
        dest.writeString(vendorName);
        dest.writeString(typeName);
        dest.writeString(typeNum);
        dest.writeInt(cartNum);
        dest.writeDouble(originalPrice);
        dest.writeInt(offerType);
        dest.writeDouble(offerValue);
        dest.writeInt(limitedNumber);
    }
}
