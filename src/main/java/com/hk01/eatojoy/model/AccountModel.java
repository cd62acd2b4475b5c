/*
 * Account data returned by the API, kept as plain bean properties next to whatever BaseResponse
 * adds. is_new is a primitive boolean, so a response without it reads as false.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：用户信息模型；UserSessionStore 以 JSON 形式保存，字段名即接口的键名
 */
public class AccountModel extends BaseResponse {

    private String user_id;

    private String account_id;

    /** 是否新用户 */
    private boolean is_new;

    private String nickname;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    /**
     * The getter is named isIs_new because the boolean field is_new gets the is prefix added.
     */
    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
