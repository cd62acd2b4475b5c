package com.hk01.uikit.ddrouter

/**
 * 路由拦截器
 */
interface UriInterceptor {

    /**
     * @return 返回true,当前路由被拦截
     */
    fun interceptor(routeMeta: RouteMeta): Boolean
}
