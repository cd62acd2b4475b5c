/*
 * A set-menu choice made Parcelable. The outer model holds the set's id and its chosen entries,
 * and each entry is a nested Parcelable with name, price, status and stock data. Both classes read
 * their Parcel in exactly the order they write it. The outer class writes its entry list through
 * the nested class and rebuilds it with the nested class's CREATOR.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * description：购物车商品里选中的套餐，经 Bundle 传给商品详情页
 */
public class CartPackageModel implements Parcelable {

    /** 套餐 id */
    private int id;

    /** 选中的套餐项 */
    @JSONField(name = "son_package")
    private ArrayList<SonPackageModel> sonPackageList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<SonPackageModel> getSonPackageList() {
        return sonPackageList;
    }

    public void setSonPackageList(ArrayList<SonPackageModel> sonPackageList) {
        this.sonPackageList = sonPackageList;
    }

    public CartPackageModel() {
    }

    protected CartPackageModel(Parcel in) {
        id = in.readInt();
        // createTypedArrayList pairs with writeTypedList below and rebuilds each entry with
        // SonPackageModel.CREATOR; a list written as null comes back as null.
        sonPackageList = in.createTypedArrayList(SonPackageModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: id first, then the entry list.
        dest.writeInt(this.id);
        dest.writeTypedList(this.sonPackageList);
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild the object when a Bundle is unparcelled.
     */
    public static final Creator<CartPackageModel> CREATOR = new Creator<CartPackageModel>() {
        @Override
        public CartPackageModel createFromParcel(Parcel source) {
            return new CartPackageModel(source);
        }

        @Override
        public CartPackageModel[] newArray(int size) {
            return new CartPackageModel[size];
        }
    };

    /**
     * 套餐里选中的一项；sid 为标签 id
     */
    public static class SonPackageModel implements Parcelable {

        private String sid;

        private String name;

        private double price;

        private int status;

        /** 为 1 时库存有限 */
        @JSONField(name = "limited_stock")
        private int limitedStock;

        private int stock;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public SonPackageModel() {
        }

        /**
         * Reads the six fields in the order writeToParcel writes them; a mismatch would shift
         * every later value.
         */
        protected SonPackageModel(Parcel in) {
            sid = in.readString();
            name = in.readString();
            price = in.readDouble();
            status = in.readInt();
            limitedStock = in.readInt();
            stock = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString and readString keep null, so a missing sid or name round-trips as null.
            dest.writeString(this.sid);
            dest.writeString(this.name);
            dest.writeDouble(this.price);
            dest.writeInt(this.status);
            dest.writeInt(this.limitedStock);
            dest.writeInt(this.stock);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's createTypedArrayList uses this to rebuild each entry.
         */
        public static final Creator<SonPackageModel> CREATOR = new Creator<SonPackageModel>() {
            @Override
            public SonPackageModel createFromParcel(Parcel source) {
                return new SonPackageModel(source);
            }

            @Override
            public SonPackageModel[] newArray(int size) {
                return new SonPackageModel[size];
            }
        };
    }
}
