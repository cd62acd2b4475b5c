/*
 * Declares route groups that add RouteMeta entries to a caller-supplied map.
 */
package com.hk01.uikit.ddrouter

/**
 * 路由分组，把路由信息加载到传入的表中
 */
interface IRouteGroup {
    fun loadInto(routeMetaMap: MutableMap<String, RouteMeta>)
}
