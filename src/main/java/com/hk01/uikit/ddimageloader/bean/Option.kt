/*
 * A plain mutable settings bag whose defaults mean no resizing, no circle or rounding, and no
 * placeholder, error or fallback image.
 */
package com.hk01.uikit.ddimageloader.bean

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DecodeFormat

/**
 * Load settings read by DDImageUtil. A null scaleType keeps the view's own scaling; a size
 * is applied only when both sides are positive; resource ids win over drawables.
 */
class Option {
    var scaleType: ScaleType? = null
    var size: Size = Size()
    var isCircle: Boolean = false
    var cornerRadius: Float = 0f
    var errorRes: Int = 0
    var errorDrawable: Drawable? = null
    var placeholderRes: Int = 0
    var placeholderDrawable: Drawable? = null
    var fallbackRes: Int = 0
    var fallbackDrawable: Drawable? = null
    /**
     * RGB_565 stores 2 bytes per pixel, half of ARGB_8888, and has no alpha channel.
     */
    var decodeFormat: DecodeFormat = DecodeFormat.PREFER_RGB_565
    var isAnimate: Boolean = true

    class Size(var width: Int = 0, var height: Int = 0)
}
