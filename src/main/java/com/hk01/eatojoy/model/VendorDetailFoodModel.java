/*
 * Wraps a vendor's menu items in the BaseResponse envelope. list stays null rather than empty when
 * the payload has no list key, so readers must check before iterating.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

import java.util.List;

/**
 * description：商店菜单列表（user/food/list）
 */
public class VendorDetailFoodModel extends BaseResponse {

    private List<FoodModel> list;

    public List<FoodModel> getList() {
        return list;
    }

    public void setList(List<FoodModel> list) {
        this.list = list;
    }
}
