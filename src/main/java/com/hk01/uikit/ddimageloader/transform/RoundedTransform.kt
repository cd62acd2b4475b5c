/*
 * A Glide transformation that rounds the corners by a radius, with that radius included in its
 * cache key and equality.
 */
package com.hk01.uikit.ddimageloader.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Rounds the image's corners by radius pixels.
 */
class RoundedTransform(private val radius: Float) : BitmapTransformation() {

    /**
     * The radius is truncated to whole pixels, so 12.7 rounds the corners by 12; outWidth and
     * outHeight are not used.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
            TransformationUtils.roundedCorners(pool, toTransform, radius.toInt())

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius text joins the key, e.g. ID followed by "12.7", so 12.7 and 12.2 are cached
        // separately even though both draw 12 px corners.
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    /**
     * equals compares the float radius and hashCode hashes the same ID-plus-radius text, which
     * keeps the two consistent.
     */
    override fun equals(other: Any?): Boolean = other is RoundedTransform && other.radius == radius

    override fun hashCode(): Int = (ID + radius).hashCode()

    companion object {
        private const val ID = "com.hk01.uikit.ddimageloader.transform.RoundedTransform"
    }
}
