/*
 * A single shared instance that opens this app's notification settings, or its app details page on
 * older systems.
 */
package com.hk01.eatojoy.ui.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Opens this app's notification settings (push switch on the settings screen).
 */
class MapSettingsHelper private constructor() {

    fun gotoNotificationSettings(context: Context) {
        // The per-app notification settings action exists from Android 8.0 (O); on earlier
        // versions only the app details page is opened.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.packageName, null))
        }
        // This flag is needed because the given context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        val instance = MapSettingsHelper()
    }
}
