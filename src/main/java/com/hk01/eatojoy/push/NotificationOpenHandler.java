/*
 * Handles a tap on a OneSignal push. The result's JSON is logged, and its nested notification
 * object is parsed into a NotificationModel. When the payload carries additional data,
 * MainActivity is started with that data as a notification redirect. Taps without additional data
 * do nothing.
 */
package com.hk01.eatojoy.push;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.model.NotificationModel;
import com.hk01.eatojoy.ui.main.activity.MainActivity;
import com.hk01.eatojoy.utils.ActivityNavigator;
import com.hk01.eatojoy.utils.Logger;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        private Context context;
        /**
         * The context is held for the handler's lifetime and used only to start MainActivity.
         */
        public NotificationOpenHandler(Context context){
            this.context = context;
        }
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Get custom datas from notification
            JSONObject data = result.toJSONObject();
            Logger.logObject("push content", data);
            if (data != null) {
                try {
                    // Only the nested "notification" object is parsed here, not the whole result.
                    // If the key is missing, getJSONObject throws, the catch below prints it, and
                    // the tap is ignored.
                    NotificationModel notificationModel = JSON.parseObject(data.getJSONObject("notification").toString(),NotificationModel.class);
                    NotificationModel.AdditionalModel additionalModel = null;
                    if(notificationModel.getPayload() != null && notificationModel.getPayload().getAdditionalData() != null){
                        additionalModel = notificationModel.getPayload().getAdditionalData();
                    }
                    if (additionalModel == null) return;
                    Bundle bundle = new Bundle();
                    // These three extras are all that MainActivity receives from the tap. Their
                    // keys must match the ones that activity reads.
                    bundle.putInt("page_index", 0);
                    bundle.putString("main.type_redirect", "notification");
                    bundle.putParcelable("main.REDIRECT_PARAMETER_NOTIFICATION", additionalModel);
                    ActivityNavigator.startActivity(context, MainActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
