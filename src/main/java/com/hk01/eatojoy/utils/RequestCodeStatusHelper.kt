/*
 * Wraps an AppUpdateHelper built from the activity when this object is constructed, and shows its
 * update dialog for an UpdateModel. A dialog that is already showing blocks a second one.
 * Dismissing the dialog calls ActivityStack's finishAll. The companion methods keep a
 * "has_show_dialog" boolean extra on the activity's own intent, so the flag lives as long as that
 * intent does.
 */
package com.hk01.eatojoy.utils

import android.app.Activity
import com.hk01.eatojoy.model.UpdateModel

class RequestCodeStatusHelper(private val activity: Activity) {

    private var appUpdateHelper: AppUpdateHelper? = null

    init {
        init()
    }

    private fun init() {
        appUpdateHelper = AppUpdateHelper(activity)
    }

    fun showUpdateDialog(model: UpdateModel) {
        // If a dialog is already showing, the call does nothing, so the model is not handled twice
        // and the listener is not replaced.
        if (appUpdateHelper?.isShowing() == true) {
            return
        }
        appUpdateHelper?.handleUpdate(model)
        appUpdateHelper?.setOnDialogDismissListener(object : AppUpdateHelper.OnDialogDismissListener{
            override fun onDismiss() {
                ActivityStack.getInstance().finishAll()
            }
        })
        appUpdateHelper?.showDialogForUpdate()
    }

    companion object {
        @JvmStatic
        fun setHasShowDialog(activity: Activity?) {
            // Writes only when the flag is still false. A null activity is ignored.
            if (activity != null && !activity.intent.getBooleanExtra("has_show_dialog", false)) {
                activity.intent.putExtra("has_show_dialog", true)
            }
        }

        @JvmStatic
        fun hasShowDialog(activity: Activity?): Boolean {
            // A null activity, a null intent or a missing extra all read as false.
            return activity?.intent?.getBooleanExtra("has_show_dialog", false) ?: false
        }

        fun setHasShowDialog(activity: Activity?, isShow:Boolean){
            activity?.intent?.putExtra("has_show_dialog", isShow)
        }
    }
}
