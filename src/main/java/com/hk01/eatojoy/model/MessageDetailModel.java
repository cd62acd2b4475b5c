package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：消息详情返回模型，调用方只读取 BaseResponse 的字段
 */
public class MessageDetailModel extends BaseResponse {
}
