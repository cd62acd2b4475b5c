/*
 * Models a notification event in three nested levels. The outer object holds display state and a
 * payload, the payload wraps additional data, and that data wraps a parameter object, so reaching
 * the data id means calling getPayload().getAdditionalData().getParam().getDataId(), where any
 * step may be null. Only AdditionalModel and ParamModel implement Parcelable, so only that inner
 * part can be written to a Parcel. NotificationModel.toString includes PayloadModel.toString,
 * which prints AdditionalModel in the default Object form because that class overrides nothing.
 */
package com.hk01.eatojoy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class NotificationModel {

    private boolean isAppInFocus;

    private boolean shown;

    /**
     * Held as a long, although Android notification ids are int; this field only stores the value.
     */
    private long androidNotificationId;

    private int displayType;

    private PayloadModel payload;

    /**
     * Named isIsAppInFocus so that bean-style introspection sees a property called isAppInFocus,
     * not appInFocus.
     */
    public boolean isIsAppInFocus() {
        return isAppInFocus;
    }

    public void setIsAppInFocus(boolean isAppInFocus) {
        this.isAppInFocus = isAppInFocus;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getAndroidNotificationId() {
        return androidNotificationId;
    }

    public void setAndroidNotificationId(long androidNotificationId) {
        this.androidNotificationId = androidNotificationId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public PayloadModel getPayload() {
        return payload;
    }

    public void setPayload(PayloadModel payload) {
        this.payload = payload;
    }

    /**
     * Concatenation calls payload.toString(), or prints "null" when payload is null.
     */
    @Override
    public String toString() {
        return "NotificationModel{" +
                "isAppInFocus=" + isAppInFocus +
                ", shown=" + shown +
                ", androidNotificationId=" + androidNotificationId +
                ", displayType=" + displayType +
                ", payload=" + payload +
                '}';
    }

    /**
     * Not Parcelable; it only nests AdditionalModel under the additionalData key.
     */
    public static class PayloadModel {

        private AdditionalModel additionalData;

        public AdditionalModel getAdditionalData() {
            return additionalData;
        }

        public void setAdditionalData(AdditionalModel additionalData) {
            this.additionalData = additionalData;
        }

        @Override
        public String toString() {
            return "PayloadModel{" +
                    "additionalData=" + additionalData +
                    '}';
        }
    }

    /**
     * The Parcelable part of the notification data. It writes param as a nested parcelable, then
     * message type, content type and jump URL, in that order.
     */
    public static class AdditionalModel implements Parcelable {
        private ParamModel param;

        @JSONField(name = "message_type")
        private int messageType;

        @JSONField(name = "content_type")
        private int contentType;

        @JSONField(name = "jump_url")
        private String jumpUrl;

        public AdditionalModel() {

        }

        /**
         * Reads in the same order as writeToParcel. readParcelable uses ParamModel's class loader
         * to resolve the class named in the parcel, and a param written as null comes back null.
         */
        protected AdditionalModel(Parcel in) {
            param = in.readParcelable(ParamModel.class.getClassLoader());
            messageType = in.readInt();
            contentType = in.readInt();
            jumpUrl = in.readString();
        }

        public static final Parcelable.Creator<AdditionalModel> CREATOR = new Parcelable.Creator<AdditionalModel>() {
            @Override
            public AdditionalModel createFromParcel(Parcel in) {
                return new AdditionalModel(in);
            }

            @Override
            public AdditionalModel[] newArray(int size) {
                return new AdditionalModel[size];
            }
        };

        public ParamModel getParam() {
            return param;
        }

        public void setParam(ParamModel param) {
            this.param = param;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the class name before ParamModel's fields, which lets
            // readParcelable pick ParamModel.CREATOR. The flags are passed through to the nested
            // write.
            dest.writeParcelable(param, flags);
            dest.writeInt(messageType);
            dest.writeInt(contentType);
            dest.writeString(jumpUrl);
        }
    }

    /**
     * Carries only the data_id string, and its parcel layout is that single string.
     */
    public static class ParamModel implements Parcelable {

        @JSONField(name = "data_id")
        private String dataId;

        public ParamModel() {

        }

        /**
         * Reads the one string that writeToParcel writes; a null dataId round-trips as null.
         */
        protected ParamModel(Parcel in) {
            dataId = in.readString();
        }

        public static final Parcelable.Creator<ParamModel> CREATOR = new Parcelable.Creator<ParamModel>() {
            @Override
            public ParamModel createFromParcel(Parcel in) {
                return new ParamModel(in);
            }

            @Override
            public ParamModel[] newArray(int size) {
                return new ParamModel[size];
            }
        };

        public String getDataId() {
            return dataId;
        }

        public void setDataId(String dataId) {
            this.dataId = dataId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dataId);
        }
    }
}
