/*
 * Wraps the OneSignal SDK. initOneSignal registers the receive and open handlers. The tag methods
 * set or delete a phone number under one tag key. getPlayerId reads the device's OneSignal user id
 * and keeps it in a static field.
 */
package com.hk01.eatojoy.push;

import android.content.Context;
import android.text.TextUtils;

import com.hk01.eatojoy.utils.Logger;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OSSubscriptionState;
import com.onesignal.OneSignal;

public class OneSignalHelper {

    private static String playerId;
    private static NotificationReceivedHandler handler;

    public static void initOneSignal(Context context) {
        Logger.debug("====OneSignalHelper initOneSignal===");
        // The received handler is reused across init calls. A new open handler bound to the given
        // context is made on each call.
        if (handler == null) {
            handler = new NotificationReceivedHandler();
        }
        OneSignal.startInit(context).setNotificationReceivedHandler(handler).setNotificationOpenedHandler(new NotificationOpenHandler(context)).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
    }

    public static void setUserTag(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            OneSignal.sendTag("EatojoyUserAccount", phone);
        }
    }

    public static void removeUserTag() {
        OneSignal.deleteTag("EatojoyUserAccount");
    }

    public static String getPlayerId() {
        // Until OneSignal reports a user id, this returns null and asks again on every call. Once
        // the id is non-empty, it is reused.
        if (TextUtils.isEmpty(playerId)) {
            OSPermissionSubscriptionState subscriptionState = OneSignal.getPermissionSubscriptionState();
            if (subscriptionState != null) {
                OSSubscriptionState state = subscriptionState.getSubscriptionStatus();
                if (state != null) {
                    playerId = state.getUserId();
                }
            }
        }
        return playerId;
    }
}
