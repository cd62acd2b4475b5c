/*
 * Adds a single url to the BaseResponse envelope. url stays null when the payload has no url key.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：文章链接返回模型
 */
public class UrlLinkModel extends BaseResponse {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
