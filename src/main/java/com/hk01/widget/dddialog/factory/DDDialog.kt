/*
 * The single entry point for building the alert dialog, always with the dddialog_style_default
 * theme.
 */
package com.hk01.widget.dddialog.factory

import android.app.Activity
import com.hk01.widget.dddialog.R
import com.hk01.widget.dddialog.alert.DDDialogAlert

/**
 * Creates the library's dialogs with its default theme.
 */
object DDDialog {

    @JvmStatic
    fun create(activity: Activity): DDDialogAlert = DDDialogAlert(activity, R.style.dddialog_style_default)
}
