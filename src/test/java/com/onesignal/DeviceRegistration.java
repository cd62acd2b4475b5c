/*
 * Lets tests complete a device registration with a chosen player id by calling
 * OneSignal.updateUserIdDependents from inside OneSignal's own package.
 */
package com.onesignal;

/**
 * What the OneSignal SDK does once its server has registered this device: it keeps the player id
 * and hands it to the subscription state the app reads.
 */
public class DeviceRegistration {
    public static void registered(String playerId) {
        OneSignal.updateUserIdDependents(playerId);
    }
}
