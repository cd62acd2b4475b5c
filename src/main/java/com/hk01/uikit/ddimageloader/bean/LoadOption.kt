/*
 * Each setter writes one field of the inherited Option and returns this, so calls chain.
 */
package com.hk01.uikit.ddimageloader.bean

import android.support.annotation.DrawableRes

/**
 * Chainable builder of a DDImageOption; build() returns the finished option.
 */
class LoadOption : DDImageOption() {

    fun setRadius(radius: Float): LoadOption {
        imageOption.cornerRadius = radius
        return this
    }

    fun setPlaceholder(@DrawableRes res: Int): LoadOption {
        imageOption.placeholderRes = res
        return this
    }

    fun setError(@DrawableRes res: Int): LoadOption {
        imageOption.errorRes = res
        return this
    }

    fun setFallback(@DrawableRes res: Int): LoadOption {
        imageOption.fallbackRes = res
        return this
    }

    fun setScaleType(scaleType: ScaleType): LoadOption {
        imageOption.scaleType = scaleType
        return this
    }

    /**
     * build returns the same object, so setters called afterwards still change the option that was
     * built.
     */
    fun build(): DDImageOption = this
}
