/*
 * Paints a view's background with the status_color resource on API 23 and later, and with
 * status_color_low on older versions.
 */
package com.hk01.eatojoy.utils

import android.content.Context
import android.os.Build
import android.view.View
import com.hk01.eatojoy.R

class StatusBarUtils {
    companion object {
        fun setStatusBarColor(view: View) {
            val context: Context = view.getContext()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setBackgroundColor(context.getResources()
                        .getColor(R.color.status_color))
            } else {
                view.setBackgroundColor(context.getResources()
                        .getColor(R.color.status_color_low))
            }
        }
    }
}
