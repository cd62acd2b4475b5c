/*
 * Fills the router's path-to-activity map when the router calls loadInto. The key and the path
 * inside RouteMeta are the same string, so a lookup and the meta it finds agree.
 */
package com.hk01.eatojoy.utils

import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.uikit.ddrouter.IRouteGroup
import com.hk01.uikit.ddrouter.RouteMeta

/**
 * The app's routes for DDRouter: the dynamic-link paths RouterUtil hands to MainActivity.openRoute
 * ("/home" is the main screen itself). "/vendor_detail" opens the store named by
 * "vendor_key_store_id", as the splash screen's vendor_detail link does.
 */
object AppRouteGroup : IRouteGroup {
    override fun loadInto(routeMetaMap: MutableMap<String, RouteMeta>) {
        // Writing the map replaces any earlier entry for the same path.
        routeMetaMap["/vendor_detail"] = RouteMeta("/vendor_detail", StoreDetailActivity::class.java)
    }
}
