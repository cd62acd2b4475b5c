/*
 * Sends events to Firebase Analytics through a static FirebaseAnalytics handle, which the private
 * constructor fills on the first getInstance call. Every helper builds a Bundle keyed by
 * FirebaseAnalytics.Param constants and funnels it through logEvent. logEvent drops the event
 * while the handle is still null, so getInstance must run before any tracking counts.
 */
package com.hk01.eatojoy.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile FirebaseTracker instance;
    /**
     * Static so the static helpers can reach it without an instance. It is assigned only in the
     * constructor.
     */
    private static FirebaseAnalytics analytics;

    private FirebaseTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first call that finds instance null uses the context. Later calls return the
     * existing instance unchanged.
     */
    public static FirebaseTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseTracker.class) {
                if (instance == null) {
                    instance = new FirebaseTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every helper here reaches Firebase through this method, and it is public for other event
     * names. The null check makes calls made before initialisation silent no-ops.
     */
    public static void logEvent(String event, Bundle bundle) {
        if (analytics == null) return;
        analytics.logEvent(event, bundle);
    }

    /*
        Standard Events
     */
    public static void logSearch(String searchTerm) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
        logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
    }

    public static void logShare(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    public static void logAddPaymentInfo() {
        // Sent with an empty Bundle because this event carries no parameters.
        logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, new Bundle());
    }

    public static void logAddToCart(int quantity, String itemCategory, String itemName,
                                    String itemId, String itemLocationId, double value) {
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, itemLocationId);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        // Currency is fixed to HKD whatever the caller passes, and it sits beside the value in the
        // same Bundle.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "HKD");
        logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    }

    public static void logAddToWishlist(String itemId, String itemLocationId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, itemLocationId);
        logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    public static void logPurchase(double coupon, double value, String transactionId) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.COUPON, coupon);
        // Also fixed to HKD. Coupon and value are both stored as doubles.
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "HKD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
    }

    public static void logViewItem(String itemId, String itemLocationId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, itemLocationId);
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
}
