/*
 * Reacts to a OneSignal push as it arrives. The notification JSON is logged and parsed into a
 * NotificationModel. For message types 11 to 14, an ORDER_REFRESH_TYPE event is posted on the
 * app's event bus. Other types, and pushes without additional data, are only logged.
 */
package com.hk01.eatojoy.push;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.model.NotificationModel;
import com.hk01.eatojoy.utils.EventUtils;
import com.hk01.eatojoy.utils.Logger;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

        @Override
        public void notificationReceived(OSNotification notification) {
            // Get custom datas from notification
            JSONObject data = notification.toJSONObject();
            Logger.logObject("push content", data);
            if (data != null) {
                try {
                    // Unlike the open handler, this parses the whole notification object. A null
                    // model is checked before its payload is read.
                    NotificationModel notificationModel = JSON.parseObject(data.toString(),NotificationModel.class);
                    NotificationModel.AdditionalModel additionalModel = null;
                    if(notificationModel != null && notificationModel.getPayload() != null && notificationModel.getPayload().getAdditionalData() != null){
                        additionalModel = notificationModel.getPayload().getAdditionalData();
                    }
                    if (additionalModel == null) return;
                    // Type 1 and any unlisted type end the switch without action. Types 11 to 14
                    // share one block.
                    switch (additionalModel.getMessageType()){
                        case 1:
                            break;
                        case 11:
                        case 12:
                        case 13:
                        case 14:{
                            Bundle bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE");
                            // Type 14 sends the first string and types 11, 12 and 13 send the
                            // second. The listener reads it under the key "type".
                            bundle.putString("type", additionalModel.getMessageType() == 14 ? "5,6,7after_sale" : "1,2,3,4,85,6,7after_sale" );
                            EventUtils.Bus.post(bundle);
                            break;
                        }

                    }
                } catch (Exception e) {
                    // A parse or cast failure is printed, and the push is otherwise ignored.
                    e.printStackTrace();
                }
            }
        }
    }
