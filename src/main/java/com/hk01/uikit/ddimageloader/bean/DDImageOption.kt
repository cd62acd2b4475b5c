/*
 * Base holder of one mutable Option, whose fields subclasses fill in place.
 */
package com.hk01.uikit.ddimageloader.bean

/**
 * Carries the Option a load applies.
 */
open class DDImageOption {
    val imageOption: Option = Option()
}
