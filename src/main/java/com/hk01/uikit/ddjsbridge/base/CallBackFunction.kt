package com.hk01.uikit.ddjsbridge.base

/**
 * 描述：Native回调给JS的接口
 */
interface CallBackFunction {

    /**
     * 把处理结果回调给JS
     *
     * @param data 返回给JS的数据
     */
    fun onCallBack(data: String)
}
