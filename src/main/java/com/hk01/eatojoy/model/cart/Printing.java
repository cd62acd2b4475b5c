/*
 * Holds one stamp-collecting entry as a count and a name. It is neither a BaseResponse nor
 * Serializable, so it stays inside whichever response contains it.
 */
package com.hk01.eatojoy.model.cart;

/**
 * description：集印花活动项（数量 + 名称）
 */
public class Printing {

    private int num;

    private String name;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
