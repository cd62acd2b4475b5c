/*
 * Mutable list-side model with defaults, so LocationHistoryStore can fill it with apply. The
 * coordinates default to 0.0, which is also what a stored null reads back as.
 */
package com.hk01.eatojoy.dbbean

/**
 * One row of the place-search list: a stored or predicted place (with placeId) or the device's
 * current position (isCurrent, with coordinates). LocationHistoryStore maps it to the greenDAO
 * entity db.HistoryLocationBean (address = primaryText, isCurrent = !isSearchPlace).
 */
class HistoryLocationBean {
    var id: Long? = null
    var placeId: String? = null
    var address: String? = null
    var secondaryText: String? = null
    var isCurrent: Boolean = false
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
