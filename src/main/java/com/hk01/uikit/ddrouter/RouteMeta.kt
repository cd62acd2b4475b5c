package com.hk01.uikit.ddrouter

/**
 * One route: the path it answers to and the class it opens.
 */
data class RouteMeta(val path: String, val destination: Class<*>)
