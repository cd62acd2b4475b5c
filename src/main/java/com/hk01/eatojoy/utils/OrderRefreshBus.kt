package com.hk01.eatojoy.utils

/**
 * The order refresh bus under its top-level name; the same object as EventUtils.OrderRefreshBus.
 */
typealias OrderRefreshBus = EventUtils.Bus
