/*
 * Gives the ddimageloader `load` extension a set of fixed presets for an ImageView. Each method
 * builds a LoadOption with placeholder, error and fallback drawables, a corner radius or a scale
 * type, then loads a URL or file path. The option reaches the loader only when the view's context
 * is an Activity. Any other context takes the plain load(url) overload, and every preset is
 * dropped. Where a default drawable is offered, it is R.mipmap.icon_default_image.
 */
package com.hk01.eatojoy.utils.imagedisplay

import android.app.Activity
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.hk01.eatojoy.R
import com.hk01.uikit.ddimageloader.bean.LoadOption
import com.hk01.uikit.ddimageloader.bean.ScaleType
import com.hk01.uikit.ddimageloader.util.load
import java.io.File

object ImageLoader {

    /**
     * Only a corner radius is set; no placeholder, error or fallback drawable is given.
     */
    fun loadImageWithoutPlaceHolder(imgUrl: String, imageView: ImageView, radius: Float) {
        val option = LoadOption()
                .setRadius(radius)
        val context = imageView.context
        // A context that is not an Activity itself, such as the application context or a wrapper
        // around an Activity, falls to the else branch, which loads without the radius.
        when (context) {
            is Activity -> imageView.load(context, imgUrl, option)
            else -> imageView.load(imgUrl)
        }
    }

    fun loadImageWithoutScaleType(imgUrl: String, imageView: ImageView) {
        // The public overload fixes the drawable to icon_default_image, because the three-argument
        // version is private. No scale type or radius is set.
        loadImageWithoutScaleType(imgUrl, imageView, R.mipmap.icon_default_image)
    }

    private fun loadImageWithoutScaleType(imgUrl: String, view: ImageView, @DrawableRes defaultResource: Int) {
        val option = LoadOption()
                .setPlaceholder(defaultResource)
                .setError(defaultResource)
                .setFallback(defaultResource)
        val context = view.context
        when (context) {
            is Activity -> view.load(context, imgUrl, option)
            else -> view.load(imgUrl)
        }
    }

    /**
     * Unlike loadImageWithoutPlaceHolder, this also sets all three fallback drawables alongside
     * the radius.
     */
    fun loadImageWithRadius(imgUrl: String, imageView: ImageView, radius: Float, @DrawableRes defaultResource: Int = R.mipmap.icon_default_image) {
        val option = LoadOption()
                .setError(defaultResource)
                .setFallback(defaultResource)
                .setPlaceholder(defaultResource)
                .setRadius(radius)
        val context = imageView.context
        when (context) {
            is Activity -> imageView.load(context, imgUrl, option)
            else -> imageView.load(imgUrl)
        }
    }

    fun loadCenterInsideImage(imgUrl: String, imageView: ImageView, @DrawableRes defaultResource: Int = R.mipmap.icon_default_image) {
        // The same as loadImage with CENTER_INSIDE in place of its CENTER_CROP default.
        loadImage(imgUrl, imageView, defaultResource, ScaleType.CENTER_INSIDE)
    }

    /**
     * The scale type defaults to CENTER_CROP, so loadImage(url, view) matches
     * loadCenterCropImage(url, view).
     */
    fun loadImage(imgUrl: String, view: ImageView, @DrawableRes defaultResource: Int = R.mipmap.icon_default_image, type: ScaleType = ScaleType.CENTER_CROP) {
        val option = LoadOption()
                .setPlaceholder(defaultResource)
                .setError(defaultResource)
                .setFallback(defaultResource)
                .setScaleType(type)
        val context = view.context
        when (context) {
            is Activity -> view.load(context, imgUrl, option)
            else -> view.load(imgUrl)
        }
    }

    fun loadCenterCropImage(imgUrl: String, imageView: ImageView, @DrawableRes defaultResource: Int = R.mipmap.icon_default_image) {
        loadImage(imgUrl, imageView, defaultResource, ScaleType.CENTER_CROP)
    }

    fun loadAvatarImage(imgUrl: String, imageView: ImageView, @DrawableRes defaultResource: Int) {
        val option = LoadOption()
                .setError(defaultResource)
                .setFallback(defaultResource)
                .setPlaceholder(defaultResource)
                .setScaleType(ScaleType.CENTER_CROP)
                .build()
        val context = imageView.context
        when (context) {
            is Activity -> imageView.load(context, imgUrl, option)
            else -> imageView.load(imgUrl)
        }
    }

    /**
     * The file is loaded through the same string overloads, using its absolutePath. No scale type
     * is set, and the drawable has no default.
     */
    fun loadImage(file: File, imageView: ImageView, @DrawableRes defaultResource: Int) {
        val option = LoadOption()
                .setError(defaultResource)
                .setFallback(defaultResource)
                .setPlaceholder(defaultResource)
        val context = imageView.context
        when (context) {
            is Activity -> imageView.load(context, file.absolutePath, option)
            else -> imageView.load(file.absolutePath)
        }
    }
}
