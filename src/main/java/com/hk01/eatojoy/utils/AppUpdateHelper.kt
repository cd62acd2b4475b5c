/*
 * Runs the in-app update flow for one Activity. handleUpdate binds an update model to the update
 * dialog, showDialogForUpdate or show displays it, and confirming either downloads an APK or opens
 * the Play Store listing. As the DownloadManager listener, the helper mirrors progress into a
 * notification and, for forced updates, into the dialog, then installs the finished APK. On
 * Android O and later, installing needs the install-unknown-apps grant, so the helper asks for it
 * and keeps needHandleInstall set. The host must then call handleActivityResume from onResume to
 * finish the install after the user returns from settings.
 */
package com.hk01.eatojoy.utils

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.View
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.model.UpdateModel
import com.hk01.eatojoy.net.download.DownloadManager
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.ui.update.dialog.AppUpdateDialog
import com.hk01.widget.dddialog.alert.DDDialogAlert
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 处理下载
 */
class AppUpdateHelper(val activity: Activity) : DownloadManager.DownLoadStatusListener {

    /**
     * Created once in init and reused; its listeners read updateModel at click time, so
     * handleUpdate must run before the dialog is shown.
     */
    private var appUpdateDialog: AppUpdateDialog? = null
    /**
     * Shown when the install permission is denied with no rationale; its positive button opens the
     * unknown-app-sources settings screen.
     */
    var permissionDialog: DDDialogAlert? = null
    //是否强制更新
    private var isForceUpdate = false
    /**
     * While null, showDialogForUpdate returns false, show does nothing and confirming the dialog
     * does nothing.
     */
    private var updateModel: UpdateModel? = null

    //通知栏下载进度
    private var builder: NotificationCompat.Builder? = null
    var manager: NotificationManager? = null
    var downloadManager: DownloadManager? = null
    /**
     * True while a downloaded APK waits for install permission; installing or declining the
     * permission dialog clears it.
     */
    var needHandleInstall = false
    /**
     * Set by the first progress callback and cleared on success or failure; while true,
     * downloadAPK ignores further requests.
     */
    var isDownloading = false
    /**
     * Reset whenever the dialog is shown and read on dismiss to decide whether the redirect
     * callback runs.
     */
    private var isUpdateClick = false
    private var listener: OnDialogDismissListener? = null
    private var callback: OnRedirectCallback? = null
    /**
     * One id for posting, updating and cancelling the download notification.
     */
    val NOTIFICATION_ID = 3
    /**
     * Built from the version only on the first download and reused by retries, so version 2.1
     * gives eatJoy_2.1.apk every time.
     */
    var apkFileName = ""
    /**
     * Repeated percentages from the download callback are dropped so the notification is not
     * rebuilt for identical progress.
     */
    private var lastProgress = -1
    private var localFilePath: String? = ""

    // 下载结果无需处理
    private object DownloadProgressConsumer : Consumer<Unit?> {
        /**
         * The work happens inside map in the Observables below, so the subscriber has nothing left
         * to do.
         */
        override fun accept(it: Unit?) {
        }
    }

    private object DownloadSucceededConsumer : Consumer<Unit> {
        override fun accept(it: Unit) {
        }
    }

    init {
        initDialog()
    }

    private fun initDialog() {
        appUpdateDialog = AppUpdateDialog(activity)
        appUpdateDialog?.setOnUpdateClickListener(object : AppUpdateDialog.OnUpdateClickListener {
            override fun onConfirm() {
                isUpdateClick = true
                needHandleInstall = false
                PiwikTracker.trackAppUpdate("accept")
                updateModel?.let {
                    // A forced update keeps the dialog open and switches it to progress view, but
                    // only when there is an APK URL; an optional update closes it and shows
                    // progress only in the notification.
                    if (it.isForceUpdate) {//强制更新需要在下载中切换UI
                        if (!TextUtils.isEmpty(it.source)) {
                            appUpdateDialog?.startUpdate()
                        }
                    } else {
                        appUpdateDialog?.dismiss()
                    }
                    // An empty source means there is no direct APK, so the store listing is opened
                    // instead.
                    if (!TextUtils.isEmpty(it.source)) {
                        downloadAPK(it.source)
                    } else {
                        gotoGooglePlay()
                    }
                }
            }

            override fun onCancel() {
                PiwikTracker.trackAppUpdate("cancel")
            }

        })
        // A forced update cannot be skipped: dismissing hands control to the listener or finishes
        // the activity. An optional update dismissed without confirming lets the host redirect.
        appUpdateDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                updateModel?.also {
                    RequestCodeStatusHelper.setHasShowDialog(activity, false)
                    if (it.isForceUpdate) {
                        if (listener != null) {
                            listener?.onDismiss()
                        } else {
                            activity.finish()
                        }
                    } else if (!isUpdateClick) {
                        callback?.redirectCallback()
                    }
                }
            }
        })
        val content = ResourceUtils.getFormattedString(R.string.allow_install_then_setting, ResourceUtils.getString(R.string.app_name))
        permissionDialog = DialogHelper.alertDialog(activity, content, object : DialogHelper.OnConfirmClickListener() {
            override fun onPositiveClick() {
                // The settings action exists only from API 26; below that, the positive button
                // opens nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // Dismissed here only for forced updates; otherwise handleActivityResume closes it
                // once permission is granted.
                if (permissionDialog != null && isForceUpdate) {
                    permissionDialog?.dismiss()
                }
            }

            override fun onNegativeClick() {
                super.onNegativeClick()
                // Declining drops the pending install so handleActivityResume will not launch it
                // later.
                needHandleInstall = false
                permissionDialog?.dismiss()
            }
        })
    }

    fun gotoGooglePlay() {
        try {

            if (TextUtils.isEmpty("com.hk01.eatojoy")) {
                return
            }

            // Targets the Play Store package; if nothing handles the intent, startActivity throws
            // and the toast asks the user to install it.
            val googleUri = Uri.parse("market://details?id=" + "com.hk01.eatojoy")
            val intent = Intent(Intent.ACTION_VIEW, googleUri)
            if (!TextUtils.isEmpty("com.android.vending")) {
                intent.setPackage("com.android.vending")
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (ex: Exception) {
            ToastUtils.show("請先安裝GooglePlay")
            ex.printStackTrace()
        }
    }

    fun handleUpdate(updateModel: UpdateModel?) {
        // A null model clears updateModel, but isForceUpdate keeps its previous value.
        this.updateModel = updateModel
        this.updateModel?.let {
            appUpdateDialog?.bind(it)
            isForceUpdate = it.isForceUpdate
        }
    }

    /**
     * 显示更新弹框
     *
     * @return true 如果是强制更新或者当前版本第一次弹出更新框
     */
    fun showDialogForUpdate(): Boolean {
        // A forced update is shown every time; an optional one is shown once per version, recorded
        // through the tip flag keyed by version.
        isUpdateClick = false
        updateModel?.let {
            if (it.isForceUpdate) {
                PiwikTracker.trackEvent("eatojoy_app_update", "view")
                appUpdateDialog?.show()
                return true
            } else if (!UserSessionStore.getTipFlag(it.version)) {
                PiwikTracker.trackEvent("eatojoy_app_update", "view")
                appUpdateDialog?.show()
                UserSessionStore.putTipFlag(it.version, true)
                return true
            }
        }
        return false
    }

    fun show() {
        // Shows the dialog regardless of the tip flag, but still marks this version as shown.
        isUpdateClick = false
        if (updateModel != null) {
            appUpdateDialog?.show()
            UserSessionStore.putTipFlag(updateModel?.version, true)
        }
    }

    fun isShowing(): Boolean {
        return appUpdateDialog?.isShowing ?: false
    }

    fun downloadAPK(apkUrl: String) {
        if (isDownloading) {
            return
        }
        if (apkFileName.isEmpty()) {
            apkFileName = "eatJoy_${updateModel?.version}.apk"
        }
        // The channel must exist before the builder posts to the "subscribe" channel id on O and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel("subscribe",
                    NotificationChannelHelper.subscribeChannelName,
                    NotificationManager.IMPORTANCE_HIGH)
        }
        manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        builder = NotificationCompat.Builder(activity, "subscribe")
        builder?.setSmallIcon(R.mipmap.ic_launcher)//设置通知小ICON
        builder?.setContentTitle(ResourceUtils.getString(R.string.app_name))//设置通知标题
        builder?.setContentText(ResourceUtils.getString(R.string.download_ing))//设置通知内容
        manager?.notify(NOTIFICATION_ID, builder?.build())//构建通知
        // The first notify above carries no bar; the progress set here appears on the next notify
        // from downLoading.
        builder?.setProgress(100, 0, false)//设置带进度条,较长任务需要显示进度条
        builder?.setOnlyAlertOnce(true)

        downloadManager = DownloadManager()
        try {
            downloadManager?.download(apkUrl, apkFileName, this)
        } catch (exception: Exception) {
            // Only exceptions thrown synchronously are caught here; failures during the download
            // arrive through downLoadFail.
            ToastUtils.show(exception.message)
        }

    }

    override fun downLoading(num: Int) {
        isDownloading = true
        // num is treated as a percentage of 100, matching setProgress(100, num, false).
        if (num != lastProgress) {
            lastProgress = num

            // Runs the UI updates on the main-thread scheduler, so the dialog and notification
            // change on the UI thread.
            Observable.just("").map {
                updateModel?.let { model ->
                    if (model.isForceUpdate) {
                        appUpdateDialog?.setProgress(num)
                    }
                }
                builder?.setContentText(ResourceUtils.getString(R.string.download_ing) + num + "%")
                builder?.setProgress(100, num, false)
                manager?.notify(NOTIFICATION_ID, builder?.build())
            }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DownloadProgressConsumer)
        }
    }

    /**
     * Switches the bar to indeterminate, then cancels the notification, and marks the install as
     * pending.
     */
    override fun downLoadSucc(path: String?) {
        Observable.just("").map {
            isDownloading = false
            needHandleInstall = true
            builder?.setProgress(0, 0, true)
            appUpdateDialog?.setProgress(100)
            manager?.cancel(NOTIFICATION_ID)
            localFilePath = path
            // The retry button reinstalls the same file, so a user who backs out of the installer
            // can try again without downloading.
            appUpdateDialog?.setRetryClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    afterDownloadSuccess()
                }
            })
            appUpdateDialog?.showRetry()
            afterDownloadSuccess()
        }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DownloadSucceededConsumer)

    }

    /**
     * On O and later, installing needs the per-app unknown-sources grant; below O the APK is
     * installed directly.
     */
    private fun afterDownloadSuccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity.packageManager.canRequestPackageInstalls()) {
                installApk()
            } else {
                handleInstall()
            }
        } else {
            installApk()
        }
    }

    /**
     * Must be called from the host's onResume, which runs when the user returns from the settings
     * screen opened by permissionDialog.
     */
    fun handleActivityResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val canRequestPackageInstalls = activity.packageManager.canRequestPackageInstalls()
            if (canRequestPackageInstalls && needHandleInstall) {
                needHandleInstall = false
                installApk()
            } else if (canRequestPackageInstalls) {//主要用来隐藏dialog
                permissionDialog?.dismiss()
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun handleInstall() {

        // Granted installs now; a denial that can still show a rationale gives a toast; otherwise
        // permissionDialog sends the user to settings, and because needHandleInstall is still
        // true, handleActivityResume completes the install.
        RxPermissions(activity)
                .requestEachCombined(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                .subscribe {
                    if (it.granted) {
                        installApk()
                    } else {
                        if (it.shouldShowRequestPermissionRationale) {//拒绝了权限没有勾选不再询问
                            ToastUtils.showFormatted(R.string.allow_install, ResourceUtils.getString(R.string.app_name))
                        } else {
                            permissionDialog?.show()
                        }
                    }
                }

    }

    override fun downLoadFail(s: String?) {
        isDownloading = false
        updateModel?.let {
            // Forced updates get a retry that restarts the progress view and downloads the same
            // source again under the same file name; optional updates only get the toast.
            if (it.isForceUpdate) {
                appUpdateDialog?.showRetry()
                appUpdateDialog?.setProgress(0)
                appUpdateDialog?.setRetryClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        appUpdateDialog?.startUpdate()
                        downloadAPK(it.source)
                    }
                })
            }
        }
        manager?.cancel(NOTIFICATION_ID)
        ToastUtils.show(s)
    }

    interface OnDialogDismissListener {
        fun onDismiss()
    }

    interface OnRedirectCallback {
        fun redirectCallback()
    }

    fun setOnDialogDismissListener(listener: OnDialogDismissListener) {
        this.listener = listener
    }

    fun setOnRedirectCallback(callback: OnRedirectCallback) {
        this.callback = callback
    }

    private fun installApk() {
        // Cleared first so a later resume cannot start a second install; a missing file returns
        // silently.
        needHandleInstall = false
        val newApk = File(localFilePath)
        if (!newApk.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // From N, file URIs cannot be shared with other apps, so a FileProvider content URI with a
        // read grant is used; before N a plain file URI is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val uri = FileProvider.getUriForFile(activity, "com.hk01.eatojoy.fileprovider", newApk)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(Uri.fromFile(newApk), "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent)
    }
}
