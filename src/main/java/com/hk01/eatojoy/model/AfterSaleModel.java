package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

/**
 * description：申请售后返回模型
 */

public class AfterSaleModel extends BaseResponse {
}
