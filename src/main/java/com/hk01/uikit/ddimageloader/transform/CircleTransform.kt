/*
 * A Glide bitmap transformation that delegates to circleCrop and uses a fixed ID for stable cache
 * keys.
 */
package com.hk01.uikit.ddimageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Crops the image to a centred circle.
 */
class CircleTransform : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    /**
     * Every instance writes the same ID bytes, so all circle-cropped results share this part of
     * the disk cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    /**
     * The class holds no state, so any two instances are equal, and hashCode comes from the same
     * ID to stay consistent.
     */
    override fun equals(other: Any?): Boolean = other is CircleTransform

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.hk01.uikit.ddimageloader.transform.CircleTransform"
    }
}
