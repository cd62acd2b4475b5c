package com.hk01.uikit.ddimageloader.bean

import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import com.bumptech.glide.load.DecodeFormat

/**
 * Chainable builder of a DDImageOption; build() returns the finished option.
 */
class LoadOption : DDImageOption() {

    fun setRadius(radius: Float): LoadOption {
        imageOption.cornerRadius = radius
        return this
    }

    fun setCircle(circle: Boolean): LoadOption {
        imageOption.isCircle = circle
        return this
    }

    fun setPlaceholder(@DrawableRes res: Int): LoadOption {
        imageOption.placeholderRes = res
        return this
    }

    fun setPlaceholder(drawable: Drawable?): LoadOption {
        imageOption.placeholderDrawable = drawable
        return this
    }

    fun setError(@DrawableRes res: Int): LoadOption {
        imageOption.errorRes = res
        return this
    }

    fun setError(drawable: Drawable?): LoadOption {
        imageOption.errorDrawable = drawable
        return this
    }

    fun setFallback(@DrawableRes res: Int): LoadOption {
        imageOption.fallbackRes = res
        return this
    }

    fun setFallback(drawable: Drawable?): LoadOption {
        imageOption.fallbackDrawable = drawable
        return this
    }

    fun setScaleType(scaleType: ScaleType): LoadOption {
        imageOption.scaleType = scaleType
        return this
    }

    fun setSize(width: Int, height: Int): LoadOption {
        imageOption.size = Option.Size(width, height)
        return this
    }

    fun setDecodeFormat(format: DecodeFormat): LoadOption {
        imageOption.decodeFormat = format
        return this
    }

    fun setAnimate(animate: Boolean): LoadOption {
        imageOption.isAnimate = animate
        return this
    }

    fun build(): DDImageOption = this
}
