/*
 * Adds update details to the BaseResponse envelope. fastjson maps the is_force_update key onto
 * forceUpdate through the field annotation, while source, version and content bind by their own
 * names. A missing is_force_update leaves forceUpdate at false.
 */
package com.hk01.eatojoy.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：版本更新信息；source 为 APK 下载地址，为空时跳转 Google Play
 */
public class UpdateModel extends BaseResponse {

    /** 是否强制更新 */
    @JSONField(name = "is_force_update")
    private boolean forceUpdate;

    /**
     * Kept as given. Null and the empty string are both possible when the key is absent or blank,
     * so a check for the empty case has to cover both.
     */
    private String source;

    private String version;

    /** 更新说明, shown by AppUpdateDialog */
    private String content;

    /**
     * Follows the bean rule for boolean getters, so the property name stays forceUpdate.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
