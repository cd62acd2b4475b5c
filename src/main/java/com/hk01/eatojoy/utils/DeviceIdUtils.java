/*
 * Produces a device identifier by trying three sources in order. The first is the telephony device
 * id, used only when READ_PHONE_STATE is granted. The second is the Settings.Secure ANDROID_ID.
 * The last is a random UUID saved under "device_uuid" through UserSessionStore and read back, so
 * repeated calls return the same value. getAppContext supplies the App instance used for the
 * permission check and the system lookups.
 */
package com.hk01.eatojoy.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hk01.eatojoy.App;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * Returns the App singleton, which getDeviceId uses for the permission check, the telephony
     * service and the content resolver.
     */
    public static Context getAppContext() {
        return App.getInstance();
    }

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getDeviceId() {

        String deviceId = null;
        String androidId = null;

        // Any exception from either lookup is only printed, and the fallbacks below then apply.
        try {
            if (ActivityCompat.checkSelfPermission(getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
            androidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // A null or empty ANDROID_ID, or one equal to this fixed value, is skipped in favour of
        // the stored UUID.
        if (!TextUtils.isEmpty(androidId) && !androidId.equals("9774d56d682e549c")) {
            return androidId;
        }

        // A UUID is generated only when none is stored yet, and the stored value is always what
        // gets returned, so every later call gives the same id.
        if (TextUtils.isEmpty(UserSessionStore.getString("device_uuid"))) {
            UserSessionStore.putString("device_uuid", UUID.randomUUID().toString());
        }
        return UserSessionStore.getString("device_uuid");

    }


}
