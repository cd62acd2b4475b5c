/*
 * register runs each group's loadInto on the one shared map under its lock; get returns that same
 * map, not a copy.
 */
package com.hk01.uikit.ddrouter

/**
 * The routes DDRouter matches against, keyed by path and filled by the registered IRouteGroups.
 */
object RouteTable {

    private val routes = LinkedHashMap<String, RouteMeta>()

    @JvmStatic
    fun register(group: IRouteGroup) {
        synchronized(routes) {
            group.loadInto(routes)
        }
    }

    @JvmStatic
    fun get(): Map<String, RouteMeta>? = routes
}
