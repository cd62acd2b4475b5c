/*
 * Holds one cart line item that fastjson fills from snake_case keys, and that Android components
 * can pass around as a Parcelable. Only productId, price, productNum, productMsg and packageList
 * cross a parcel, and the parcel constructor reads them in the order writeToParcel writes them.
 * Every other field comes back at its declared default, for example limitedStock as -1, hasPackage
 * as false, and id and name as null. Package entries go through CartPackageModel.CREATOR, so that
 * class must stay Parcelable as well.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CartProductModel implements Parcelable {
    private String id;
    @JSONField(name = "product_id")
    private String productId;
    private double price;
    private String name;
    @JSONField(name = "product_num")
    private int productNum;
    @JSONField(name = "has_package")
    private boolean hasPackage = false;
    @JSONField(name = "product_msg")
    private String productMsg;
    @JSONField(name = "package")
    private ArrayList<CartPackageModel> packageList;
    @JSONField(name = "product_status")
    private int productStatus;
    @JSONField(name = "sale_time")
    private String saleTime;
    @JSONField(name = "offer_type")
    private int offerType;
    @JSONField(name = "limited_number")
    private int limitedNumber;
    @JSONField(name = "offer_value")
    private double offerValue;
    @JSONField(name = "original_price")
    private double originalPrice;
    /**
     * Starts at -1, so a response without the limited_stock key leaves a value that differs from
     * an explicit 0. FoodModel's field for the same key has no such default.
     */
    @JSONField(name = "limited_stock")
    private int limitedStock = -1;
    private int stock;

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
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

    public CartProductModel() {
    }

    /**
     * Parcel values carry no names, so this constructor must read in exactly the order
     * writeToParcel writes. Adding, removing or reordering a call on one side shifts every later
     * read; an extra writeInt before price, for example, makes price be read from the wrong
     * position.
     */
    protected CartProductModel(Parcel in) {
        productId = in.readString();
        price = in.readDouble();
        productNum = in.readInt();
        productMsg = in.readString();
        // If writeTypedList was given a null list, createTypedArrayList returns null here rather
        // than an empty list.
        packageList = in.createTypedArrayList(CartPackageModel.CREATOR);
    }

    /**
     * Writes only the five fields the parcel constructor reads. The id, name, status, sale time,
     * offer values and stock counts are not written, so the receiving side does not restore them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeDouble(this.price);
        dest.writeInt(this.productNum);
        dest.writeString(this.productMsg);
        dest.writeTypedList(this.packageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartProductModel> CREATOR = new Creator<CartProductModel>() {
        @Override
        public CartProductModel createFromParcel(Parcel source) {
            return new CartProductModel(source);
        }

        @Override
        public CartProductModel[] newArray(int size) {
            return new CartProductModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public boolean hasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public String getProductMsg() {
        return productMsg;
    }

    public void setProductMsg(String productMsg) {
        this.productMsg = productMsg;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public ArrayList<CartPackageModel> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<CartPackageModel> packageList) {
        this.packageList = packageList;
    }


}
