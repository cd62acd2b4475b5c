/*
 * Holds a count, an expand flag and a list of search food results, and moves them across Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same order: count as an int, the
 * flag as one byte, then the typed list.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchResultViewMoreModel implements BaseModel {

    private int count;
    private boolean isExpand = false;
    private List<SearchResultModel.ResultFood> foodList;

    /**
     * Leaves foodList null, unlike the count constructor, which starts an empty list.
     */
    public SearchResultViewMoreModel() {


    }

    public SearchResultViewMoreModel(int count) {
        this.count = count;
        this.foodList = new ArrayList<>();
    }

    protected SearchResultViewMoreModel(Parcel in) {
        count = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        isExpand = in.readByte() != 0;
        foodList = in.createTypedArrayList(SearchResultModel.ResultFood.CREATOR);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public List<SearchResultModel.ResultFood> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<SearchResultModel.ResultFood> foodList) {
        this.foodList = foodList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeByte((byte) (isExpand ? 1 : 0));
        // A null list is written as -1 and read back as null by createTypedArrayList, so a null
        // foodList survives a round trip. With count 3, expanded, and two foods, this writes 3,
        // then 1, then 2 followed by each food.
        dest.writeTypedList(foodList);
    }

    public static final Parcelable.Creator<SearchResultViewMoreModel> CREATOR = new Parcelable.Creator<SearchResultViewMoreModel>() {
        @Override
        public SearchResultViewMoreModel createFromParcel(Parcel in) {
            return new SearchResultViewMoreModel(in);
        }

        @Override
        public SearchResultViewMoreModel[] newArray(int size) {
            return new SearchResultViewMoreModel[size];
        }
    };
}
