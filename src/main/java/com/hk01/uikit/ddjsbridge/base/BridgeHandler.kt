package com.hk01.uikit.ddjsbridge.base

/**
 * 接收JS调用Native方法的接口
 */
interface BridgeHandler {

    /**
     * 处理JS调用Native相应的method和参数
     *
     * @param data JS传来的数据
     * @param function 返回给JS的回调function
     */
    fun handler(data: String, function: CallBackFunction)
}
