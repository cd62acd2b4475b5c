/*
 * Share content for inviting friends: three strings bound to the JSON keys title, content and url.
 * A key missing from the response leaves its field null.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：邀请好友活动（分享的标题、内容、链接）
 */
public class InviteModel extends BaseResponse {

    private String title;

    private String content;

    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
