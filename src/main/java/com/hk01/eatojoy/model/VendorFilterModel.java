/*
 * Holds vendor filter options parsed from JSON: per_spend maps to a flat list of FilterModel, and
 * food_type to a FoodTypeModel with three FilterModel lists, first, second and third, bound by
 * their field names. Each list stays null if its key is missing.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class VendorFilterModel extends BaseResponse {


    @JSONField(name = "per_spend")
    private List<FilterModel> perSpend;

    @JSONField(name = "food_type")
    private FoodTypeModel foodType;

    public FoodTypeModel getFoodType() {
        return foodType;
    }

    public void setFoodType(FoodTypeModel foodType) {
        this.foodType = foodType;
    }

    public List<FilterModel> getPerSpend() {
        return perSpend;
    }

    public void setPerSpend(List<FilterModel> perSpend) {
        this.perSpend = perSpend;
    }

    /**
     * Java serialization also writes each FilterModel element, so that type must be serializable
     * for it to succeed.
     */
    public static class FoodTypeModel implements Serializable {

        private List<FilterModel> first;

        private List<FilterModel> second;

        private List<FilterModel> third;

        public List<FilterModel> getFirst() {
            return first;
        }

        public void setFirst(List<FilterModel> first) {
            this.first = first;
        }

        public List<FilterModel> getSecond() {
            return second;
        }

        public void setSecond(List<FilterModel> second) {
            this.second = second;
        }

        public List<FilterModel> getThird() {
            return third;
        }

        public void setThird(List<FilterModel> third) {
            this.third = third;
        }
    }

}
