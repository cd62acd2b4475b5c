/*
 * Builds the app's alert dialogs in one place so they share button labels, colors and font sizes.
 * Each public builder creates a dialog for the given activity, applies the shared text sizes,
 * fills in the buttons and content, and routes button clicks to an optional OnConfirmClickListener
 * before returning the configured DDDialogAlert.
 */
package com.hk01.eatojoy.ui.search

import android.app.Activity
import android.util.TypedValue
import com.hk01.eatojoy.R
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.hk01.widget.dddialog.factory.DDDialog

/**
 * AlertDialog管理类
 * 统一管理app里的AlertDialog的Text、Color、Size和弹窗入口。
 * */
class DialogHelper {

    /**
     * Holds no state, so the builders are called as DialogHelper.alertDialog(...) without creating
     * an instance.
     */
    companion object {

        /**
         * 双按钮对话框。
         * */
        fun alertDialog(
            activity: Activity,
            content: String,
            listener: OnConfirmClickListener? = null
        ): DDDialogAlert {
            val resources = activity.resources
            val dialog = DDDialog.create(activity)
            // Runs on every new dialog, because the setter chain below sets only text, colors and
            // the callback, not sizes.
            setDialogTextSize(dialog)
            return dialog
                .setLeftBtnContent(resources.getString(R.string.cancel))
                .setLeftBtnColor(R.color.color_585858)
                .setRightBtnContent(resources.getString(R.string.confirm))
                .setRightBtnColor(R.color.color_fa5575)
                .setContent(content)
                .setContentTextColor(R.color.color_585858)
                .setOnClickCallBack(object : DDDialogAlert.OnAlertClickListener {
                    // The left button is the cancel button, so it maps to onNegativeClick; with a
                    // null listener the click calls nothing.
                    override fun onLeftClick(dialog: DDDialogAlert) {
                        listener?.onNegativeClick()
                    }

                    override fun onRightClick(dialog: DDDialogAlert) {
                        listener?.onPositiveClick()
                    }
                })
        }

        /**
         * 单按钮对话框。
         * */
        fun alertSingleDialog(
            activity: Activity,
            content: CharSequence,
            listener: OnConfirmClickListener? = null
        ): DDDialogAlert {
            val resources = activity.resources
            val dialog = DDDialog.create(activity)
            setDialogTextSize(dialog)
            // Hides the left button, leaving only confirm; the callback still forwards a left
            // click to onNegativeClick.
            return dialog
                .setLeftVisible(false)
                .setRightBtnContent(resources.getString(R.string.confirm))
                .setRightBtnColor(R.color.color_fa5575)
                .setContent(content)
                .setContentTextColor(R.color.color_585858)
                .setOnClickCallBack(object : DDDialogAlert.OnAlertClickListener {
                    override fun onLeftClick(dialog: DDDialogAlert) {
                        listener?.onNegativeClick()
                    }

                    override fun onRightClick(dialog: DDDialogAlert) {
                        listener?.onPositiveClick()
                    }
                })
        }

        /**
         * AlertDialog统一字体设置。
         * */
        private fun setDialogTextSize(dialog: DDDialogAlert) {
            // Sizes are in dip (title 20, content 16, both buttons 14), so they scale with screen
            // density but not with the user's font scale.
            dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            dialog.getLeftView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            dialog.getRightView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
    }

    /**
     * 开放点击回调方法。
     * */
    abstract class OnConfirmClickListener {
        /**
         * Subclasses must implement the confirm action; onNegativeClick does nothing by default,
         * so overriding it is optional.
         */
        abstract fun onPositiveClick()
        open fun onNegativeClick() {}
    }
}
