/*
 * Unlike CartPackageModel's entries, sid here is a list of ids only, with no names, prices or
 * stock.
 */
package com.hk01.eatojoy.model;

import java.util.List;

/**
 * description：选中的套餐（id 为套餐 id，sid 为选中的标签 id），以 JSON 数组作为 package 参数提交
 */
public class CheckFoodModel {

    private int id;

    private List<String> sid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getSid() {
        return sid;
    }

    public void setSid(List<String> sid) {
        this.sid = sid;
    }
}
