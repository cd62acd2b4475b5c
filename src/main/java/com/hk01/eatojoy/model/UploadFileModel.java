/*
 * Adds the server-side path of an uploaded image to the BaseResponse envelope. path stays null
 * when the key is absent.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：图片上传返回模型，path 为服务器上的图片路径
 */
public class UploadFileModel extends BaseResponse {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
