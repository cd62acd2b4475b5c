/*
 * Wraps a full-screen black Dialog whose only content is an ImageView filling it. The constructor
 * builds the dialog once; setBitmap swaps the image in place, show and dismiss toggle the dialog,
 * and the stored image backs isReady.
 */
package com.hk01.eatojoy.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

/**
 * Shows one image enlarged over the activity in a full-screen dark dialog. The image may be
 * replaced while shown (a placeholder first, then the loaded bitmap). With cancelOnTap a tap on
 * the image closes it.
 */
class PhotoScaleHelper<T>(private val activity: Activity, private val cancelOnTap: Boolean) {

    private val imageView = ImageView(activity)
    private val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    private var image: T? = null

    init {
        // CENTER_INSIDE shrinks large images to fit but never enlarges small ones.
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageView.setBackgroundColor(Color.BLACK)
        dialog.setContentView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog.setCanceledOnTouchOutside(true)
        if (cancelOnTap) {
            imageView.setOnClickListener { dismiss() }
        }
    }

    /** Accepts a Bitmap, a Drawable or a drawable resource id. */
    fun setBitmap(image: T?) {
        // The image is stored before the type dispatch, so isReady turns true for any non-null
        // value, even one the when ignores.
        this.image = image
        // T is unchecked, so the kind of image is chosen at run time; any other value, or null,
        // clears the view.
        when (image) {
            is Bitmap -> imageView.setImageBitmap(image)
            is Drawable -> imageView.setImageDrawable(image)
            is Int -> imageView.setImageResource(image)
            else -> imageView.setImageDrawable(null)
        }
    }

    fun show() {
        // Nothing is shown for a finishing activity, and a second show while the dialog is visible
        // does nothing.
        if (!activity.isFinishing && !dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    /** True once an image has been set. */
    fun isReady(): Boolean = image != null

    fun isShowing(): Boolean = dialog.isShowing
}
