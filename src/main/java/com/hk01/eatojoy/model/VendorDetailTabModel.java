/*
 * Adds a vendor's menu categories to the BaseResponse envelope. Each TabModel is also Parcelable
 * through BaseModel, which is why writeToParcel, describeContents and the Creator are overridden.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. Only
 * single tabs are parcelable; the outer list model travels as Serializable through BaseResponse.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：商店菜单分类（user/food/types）
 */
public class VendorDetailTabModel extends BaseResponse {

    /**
     * Stays null rather than empty when the payload has no list key.
     */
    private List<TabModel> list;

    public List<TabModel> getList() {
        return list;
    }

    public void setList(List<TabModel> list) {
        this.list = list;
    }

    /**
     * 一个菜单分类；id 与 FoodModel.type 对应，saleTime 为供应时段（"HH:mm~HH:mm"，多段以逗号分隔）
     */
    public static class TabModel implements BaseModel {

        /**
         * Defaults to 0 when absent, so a tab with id 0 matches any food whose type is also unset.
         */
        private int id;

        private String name;

        @JSONField(name = "sale_time")
        private String saleTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSaleTime() {
            return saleTime;
        }

        public void setSaleTime(String saleTime) {
            this.saleTime = saleTime;
        }

        /**
         * The empty constructor lets JSON parsing and plain code build a tab before its setters
         * run.
         */
        public TabModel() {
        }

        /**
         * Reads int id, then name, then saleTime. Any change to one side without the other shifts
         * every later field.
         */
        protected TabModel(Parcel in) {
            id = in.readInt();
            name = in.readString();
            saleTime = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(saleTime);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        /**
         * Creator resolves through the inherited Parcelable interface. Android uses it to rebuild
         * single tabs and arrays of tabs from a Parcel.
         */
        public static final Creator<TabModel> CREATOR = new Creator<TabModel>() {
            @Override
            public TabModel createFromParcel(Parcel in) {
                return new TabModel(in);
            }

            @Override
            public TabModel[] newArray(int size) {
                return new TabModel[size];
            }
        };
    }
}
