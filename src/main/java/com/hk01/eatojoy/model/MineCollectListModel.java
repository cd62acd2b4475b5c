/*
 * A response type that adds no fields or methods to BaseResponse.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

public class MineCollectListModel extends BaseResponse {
}
