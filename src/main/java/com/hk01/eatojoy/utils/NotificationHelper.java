/*
 * Wraps NotificationManagerCompat for a given context: one method reports whether notifications
 * are enabled for the app, the other cancels all of the app's shown notifications.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationHelper {
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }
}
