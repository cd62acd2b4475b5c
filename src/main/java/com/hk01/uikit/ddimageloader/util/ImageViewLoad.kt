/*
 * Extension overloads let an ImageView load a url into itself through DDImageUtil.load. The
 * url-only form uses the view as the Glide host with no options, and the others use an Activity or
 * Fragment plus option.imageOption.
 */
package com.hk01.uikit.ddimageloader.util

import android.app.Activity
import android.support.v4.app.Fragment
import android.widget.ImageView

import com.hk01.uikit.ddimageloader.bean.DDImageOption

fun ImageView.load(url: String) {
    DDImageUtil.load(this, url, null, this)
}

fun ImageView.load(activity: Activity, url: String, option: DDImageOption) {
    DDImageUtil.load(activity, url, option.imageOption, this)
}

fun ImageView.load(fragment: Fragment, url: String, option: DDImageOption) {
    DDImageUtil.load(fragment, url, option.imageOption, this)
}
