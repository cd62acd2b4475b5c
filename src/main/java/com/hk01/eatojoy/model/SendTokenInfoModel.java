/*
 * Holds a token and a refresh token as a plain mutable bean. It does not extend BaseResponse, so
 * it has no status, code or message, and both fields stay null until set.
 */
package com.hk01.eatojoy.model;

/**
 * description：传给网页的登录凭证 {token, refreshToken}
 */
public class SendTokenInfoModel {

    private String token;

    private String refreshToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
