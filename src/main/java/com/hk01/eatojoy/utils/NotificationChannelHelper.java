/*
 * Registers notification channels with the system NotificationManager, obtained through the App
 * instance, and exposes the subscribe channel's display name from string resources.
 */
package com.hk01.eatojoy.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;

public class NotificationChannelHelper {
    /**
     * Read once when the class is initialised, so later language changes are not reflected in this
     * name.
     */
    public final static String subscribeChannelName = ResourceUtils.getString(R.string.subscribe_name);

    /**
     * Callable only on API 26 and later; if the manager is unavailable, no channel is registered.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
