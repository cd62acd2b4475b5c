/*
 * Formats a distance in meters as text: values of 1000 and above become kilometers with one
 * decimal, and smaller values become whole meters, so "999.9" gives "999m".
 */
package com.hk01.eatojoy.ui.search

import com.hk01.eatojoy.utils.NumberParser

/**
 * 距离转换。
 * */
class DistanceTransform {
    companion object {
        fun transformDistance(distance: String): String {
            val f = NumberParser.safeParseDouble(distance)
            return if (f >= 1000) {
                val kmDistance = f / 1000f
                "${NumberParser.formatOneDecimal(kmDistance)}km"
            } else {
                "${f.toInt()}m"
            }
        }
    }
}
