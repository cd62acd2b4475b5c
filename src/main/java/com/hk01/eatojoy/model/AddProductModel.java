/*
 * Response model that adds only the JSON price_total value, kept as a String, to what BaseResponse
 * holds.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：加入购物车模型，只存返回的数据
 */
public class AddProductModel extends BaseResponse {
    @JSONField(name = "price_total")
    private String priceTotal;

    public String getPriceTotal() {
        return priceTotal;
    }

    public void setPriceTotal(String priceTotal) {
        this.priceTotal = priceTotal;
    }
}
