package com.hk01.eatojoy.utils.imagedisplay

/**
 * ImageLoader under the name some callers use.
 */
typealias ImageDisplayer = ImageLoader
