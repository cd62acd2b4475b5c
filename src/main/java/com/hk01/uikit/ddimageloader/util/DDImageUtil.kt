/*
 * Loads an image url into an ImageView through Glide, turning an optional Option into Glide
 * request settings. The caller's host (Fragment, Activity or ImageView) picks the RequestManager,
 * and the url becomes the request model. Each set Option field then maps onto one RequestOptions
 * call before the request is sent into the target view.
 */
package com.hk01.uikit.ddimageloader.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.hk01.uikit.ddimageloader.transform.CircleTransform
import com.hk01.uikit.ddimageloader.transform.RoundedTransform
import com.hk01.uikit.ddimageloader.bean.Option
import com.hk01.uikit.ddimageloader.bean.ScaleType

object DDImageUtil {
    fun load(
        any: Any,
        url: String,
        option: Option?,
        imageView: ImageView
    ) {
        var rm: RequestManager? = null
        // Only these three host types yield a RequestManager. For any other object rm stays null,
        // so every later call is skipped and nothing loads.
        when (any) {
            is Fragment -> rm = Glide.with(any)
            is Activity -> rm = Glide.with(any)
            is ImageView -> rm = Glide.with(any)
        }

        // An empty url is loaded as a null model
        var requestBuilder: RequestBuilder<Drawable>? = if (url.isEmpty()) rm?.load(null as Any?) else rm?.load(url)

        if (option != null) {
            val requestOptions = RequestOptions()
            // Any other scale type adds no scaling step here.
            when (option.scaleType) {
                ScaleType.CENTER_CROP -> requestOptions.centerCrop()
                ScaleType.FIT_CENTER -> requestOptions.fitCenter()
                ScaleType.CENTER_INSIDE -> requestOptions.centerInside()
                else -> {}
            }

            option.size.let {
                // The override applies only when both sides are positive, so a size of 200x0 is
                // ignored.
                if (it.width > 0 && it.height > 0) {
                    requestOptions.override(it.width, it.height)
                }
            }

            // A circle crop wins over corner rounding, and cornerRadius is read only when isCircle
            // is false.
            if (option.isCircle) {
                requestOptions.transform(CircleTransform())
            } else if (option.cornerRadius > 0) {
                requestOptions.transform(RoundedTransform(option.cornerRadius))
            }

            // For error, placeholder and fallback alike, a positive resource id is preferred, and
            // the drawable is used only when no id is set.
            if (option.errorRes > 0) {
                requestOptions.error(option.errorRes)
            } else if (option.errorDrawable != null) {
                requestOptions.error(option.errorDrawable)
            }

            if (option.placeholderRes > 0) {
                requestOptions.placeholder(option.placeholderRes)
            } else if (option.placeholderDrawable != null) {
                requestOptions.placeholder(option.placeholderDrawable)
            }

            if (option.fallbackRes > 0) {
                requestOptions.fallback(option.fallbackRes)
            } else if (option.fallbackDrawable != null) {
                requestOptions.fallback(option.fallbackDrawable)
            }

            // Glide's default format (PREFER_ARGB_8888) need not be set explicitly.
            if (option.decodeFormat != DecodeFormat.DEFAULT) {
                requestOptions.format(option.decodeFormat)
            }

            if (!option.isAnimate) {
                requestOptions.dontAnimate()
            }

            requestBuilder?.apply(requestOptions)
        }
        // This also runs when option is null, so a plain load with no extra settings still reaches
        // the view.
        requestBuilder?.into(imageView)
    }
}
