/*
 * Reorder response with a single int field, bound to the JSON key product_num.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：再来一单返回模型；productNum 为 0 表示没有可加入购物车的商品
 */
public class AnotherOrder extends BaseResponse {

    @JSONField(name = "product_num")
    private int productNum;

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
