package com.hk01.eatojoy.statusbar

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Switches the status bar icons between dark (light = true, for light backgrounds) and light.
 * Only API 23+ can do this; older systems keep their icons.
 */
object StatusBarHelper {

    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = activity.window.decorView
        var flags = decorView.systemUiVisibility
        flags = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = flags
    }
}
