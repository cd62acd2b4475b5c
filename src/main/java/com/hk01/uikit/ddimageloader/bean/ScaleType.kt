/*
 * The three scaling modes an Option can request for a loaded image.
 */
package com.hk01.uikit.ddimageloader.bean

enum class ScaleType {
    CENTER_CROP,
    FIT_CENTER,
    CENTER_INSIDE
}
