/*
 * Builds OneSignal notification objects from the SDK's payload JSON, so the app's received and
 * open handlers get input shaped as the SDK delivers it. notification sets the app's fields under
 * additionalData. plain omits additionalData altogether. opened wraps either one as a tap.
 */
package com.hk01.eatojoy.platform

import com.onesignal.OSNotification
import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import org.json.JSONObject

/** Notifications as the OneSignal SDK hands them to the app's handlers, built from the SDK's own JSON shape. */
object Pushes {
    fun notification(messageType: Int, dataId: String = "", jumpUrl: String = ""): OSNotification {
        // message_type drives routing. data_id is nested under param, while jump_url sits at the
        // top level. Empty defaults mean "no order" and "no address".
        val additional = JSONObject().put("message_type", messageType).put("content_type", 1)
                .put("jump_url", jumpUrl).put("param", JSONObject().put("data_id", dataId))
        // The notification id embeds the type, so pushes of different types get different ids.
        val payload = OSNotificationPayload(JSONObject().put("notificationID", "n-$messageType")
                .put("title", "Eatojoy").put("body", "Your order").put("additionalData", additional))
        val notification = OSNotification()
        notification.payload = payload
        notification.displayType = OSNotification.DisplayType.Notification
        // The Android id and shown flag mark the notification as displayed.
        notification.androidNotificationId = 7
        notification.shown = true
        return notification
    }

    /** A push with only a title and text, no additional data. */
    fun plain(): OSNotification {
        val notification = OSNotification()
        // With no additionalData key the handlers find no message type to act on.
        notification.payload = OSNotificationPayload(JSONObject().put("notificationID", "n-plain").put("title", "Eatojoy").put("body", "Hello"))
        notification.displayType = OSNotification.DisplayType.Notification
        return notification
    }

    fun opened(notification: OSNotification): OSNotificationOpenResult {
        val result = OSNotificationOpenResult()
        result.notification = notification
        result.action = OSNotificationAction()
        // Opened marks a plain tap on the notification body, not an action button.
        result.action.type = OSNotificationAction.ActionType.Opened
        return result
    }
}
