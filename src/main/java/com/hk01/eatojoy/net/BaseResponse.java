/*
 * Gives every response model here the same envelope, so its four fields sit beside each model's
 * own fields. It implements Serializable, so every subclass and the types its fields hold must be
 * serializable too. Field values stay at null, false or 0 until set.
 */
package com.hk01.eatojoy.net;

import java.io.Serializable;

/**
 * class: 接口返回的统一外层结构 {status, code, data, message}
 */
public class BaseResponse implements Serializable {

    /**
     * Reported as-is; its meaning against code is decided by the response handling, not here.
     */
    private boolean status;
    /** 状态码；ResponseObserver 直接写入 -10000 表示客户端自身的失败 */
    int code;
    /** data 以原始字符串保存，由 ApiRequest 再解析为具体模型 */
    private String data;
    private String message;

    /**
     * Named getStatus rather than isStatus, so bean tools read it as a property called status.
     */
    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
