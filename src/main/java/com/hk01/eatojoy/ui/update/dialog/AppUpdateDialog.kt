/*
 * A dialog that offers an app update. The views are found once in init. The owner binds a model,
 * registers the click listener and, on confirm, drives the download view: startUpdate, then
 * setProgress as bytes arrive, then showRetry on failure, with its own retry listener. bind always
 * returns the dialog to its button state, so a reused dialog starts fresh.
 */
package com.hk01.eatojoy.ui.update.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.UpdateModel
import com.hk01.eatojoy.utils.SystemBarUtils

/**
 * 版本更新弹框: the new version and its notes, with update and cancel. A forced update has no
 * cancel and shows the download progress in place of the buttons, then a retry/install button.
 */
class AppUpdateDialog(activity: Activity) : Dialog(activity, R.style.dialog_default) {

    private val tvVersion: TextView
    private val tvContent: TextView
    private val tvCancel: TextView
    private val tvConfirm: TextView
    private val llButtons: View
    private val llProgress: View
    private val progressBar: ProgressBar
    private val tvProgress: TextView
    private val tvRetry: TextView
    private var onUpdateClickListener: OnUpdateClickListener? = null

    interface OnUpdateClickListener {
        fun onConfirm()
        fun onCancel()
    }

    init {
        setContentView(R.layout.dialog_app_update)
        // The width is the screen width less 56dp; the height wraps the content.
        window?.setLayout(SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(56f), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The !! makes construction fail at once if the layout lacks any of these ids.
        tvVersion = findViewById(R.id.tv_update_version)!!
        tvContent = findViewById(R.id.tv_update_content)!!
        tvCancel = findViewById(R.id.tv_update_cancel)!!
        tvConfirm = findViewById(R.id.tv_update_confirm)!!
        llButtons = findViewById(R.id.ll_update_buttons)!!
        llProgress = findViewById(R.id.ll_update_progress)!!
        progressBar = findViewById(R.id.pb_update)!!
        tvProgress = findViewById(R.id.tv_update_progress)!!
        tvRetry = findViewById(R.id.tv_update_retry)!!
        // Confirm does not dismiss; the listener decides whether to close the dialog or switch it
        // to progress.
        tvConfirm.setOnClickListener { onUpdateClickListener?.onConfirm() }
        // Cancel notifies the listener first and then always dismisses.
        tvCancel.setOnClickListener {
            onUpdateClickListener?.onCancel()
            dismiss()
        }
    }

    fun setOnUpdateClickListener(listener: OnUpdateClickListener) {
        onUpdateClickListener = listener
    }

    /**
     * A forced update cannot be cancelled or dismissed.
     */
    fun bind(model: UpdateModel) {
        tvVersion.text = context.getString(R.string.update_version, model.version ?: "")
        tvContent.text = model.content ?: ""
        tvCancel.visibility = if (model.isForceUpdate) View.GONE else View.VISIBLE
        // Both the back key and a touch outside are blocked only for a forced update.
        setCancelable(!model.isForceUpdate)
        setCanceledOnTouchOutside(!model.isForceUpdate)
        // Resets the views to the button state in case a download had started before this bind.
        llButtons.visibility = View.VISIBLE
        llProgress.visibility = View.GONE
    }

    /**
     * Switches to the progress bar while the apk downloads.
     */
    fun startUpdate() {
        llButtons.visibility = View.GONE
        llProgress.visibility = View.VISIBLE
        // Retry is hidden at the start so an earlier failure does not linger.
        tvRetry.visibility = View.GONE
        setProgress(0)
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
        // Example: setProgress(45) moves the bar to 45 and formats 45 into the update_progress
        // text; the bar's maximum is not set here.
        tvProgress.text = context.getString(R.string.update_progress, progress)
    }

    fun showRetry() {
        tvRetry.visibility = View.VISIBLE
    }

    fun setRetryClickListener(listener: View.OnClickListener) {
        // Kept apart from OnUpdateClickListener, so the owner chooses what a retry does.
        tvRetry.setOnClickListener(listener)
    }
}
