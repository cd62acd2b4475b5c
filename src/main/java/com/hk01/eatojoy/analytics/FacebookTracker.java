/*
 * Sends app events to the Facebook SDK through a single static AppEventsLogger. Only the private
 * constructor creates the logger. It runs once, through getInstance, and only when
 * BuildConfig.isProduction is true. Until then, and in every non-production build, each static log
 * method returns at its null check and the event is dropped. Each log method builds a fresh Bundle
 * of fb_ parameters and passes it to the logger under a fixed event name.
 */
package com.hk01.eatojoy.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.hk01.eatojoy.BuildConfig;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookTracker {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile FacebookTracker instance;
    /**
     * Static and shared by every log method. It stays null outside production, which makes each
     * log call a no-op.
     */
    private static AppEventsLogger logger;

    private FacebookTracker(Application application) {
        // SDK initialisation, app activation and logger creation are skipped together outside
        // production.
        if (BuildConfig.isProduction) {
            FacebookSdk.sdkInitialize(application.getApplicationContext());
            AppEventsLogger.activateApp(application);
            logger = AppEventsLogger.newLogger(application.getApplicationContext());
        }
    }

    /**
     * Only the first call that finds instance null uses the application argument. Later calls
     * return the existing object and ignore it.
     */
    public static FacebookTracker getInstance(Application application) {
        if (instance == null) {
            synchronized (FacebookTracker.class) {
                if (instance == null) {
                    instance = new FacebookTracker(application);
                }
            }
        }
        return instance;
    }

    /*
        Standard Events
     */
    public static void logSearch(String contentType, String searchString, boolean success) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putString("fb_content_type", contentType);
        facebookParameters.putString("fb_search_string", searchString);
        // Success travels as an integer flag: true becomes 1 and false becomes 0.
        facebookParameters.putInt("fb_success", success ? 1 : 0);
        logger.logEvent("fb_mobile_search", facebookParameters);
    }

    public static void logAddPaymentInfo(boolean success) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putInt("fb_success", success ? 1 : 0);
        logger.logEvent("fb_mobile_add_payment_info", facebookParameters);
    }

    public static void logAddToCart(String contentId, String contentType, String currency,
                                    double price) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putString("fb_content_id", contentId);
        facebookParameters.putString("fb_content_type", contentType);
        facebookParameters.putString("fb_currency", currency);
        // The price is passed as the event's value to sum, not inside the Bundle. The currency
        // goes only as a string parameter.
        logger.logEvent("fb_mobile_add_to_cart", price, facebookParameters);
    }

    public static void logAddToWishlist(String contentId, String contentType) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putString("fb_content_id", contentId);
        facebookParameters.putString("fb_content_type", contentType);
        logger.logEvent("fb_mobile_add_to_wishlist", facebookParameters);
    }

    public static void logPurchase(int amount, String contentType, String contentId,
                                   double currencyAmount) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putInt("fb_num_items", amount);
        facebookParameters.putString("fb_content_type", contentType);
        facebookParameters.putString("fb_content_id", contentId);
        // Currency is fixed to HKD, both as a parameter and as the purchase currency below.
        facebookParameters.putString("fb_currency", "HKD");
        // BigDecimal.valueOf uses the double's canonical string form, so 12.5 becomes exactly
        // 12.5.
        logger.logPurchase(BigDecimal.valueOf(currencyAmount), Currency.getInstance("HKD"),
                facebookParameters);
    }

    public static void logContentView(String contentType, String contentId) {
        if (logger == null)
            return;
        Bundle facebookParameters = new Bundle();
        facebookParameters.putString("fb_content_type", contentType);
        facebookParameters.putString("fb_content_id", contentId);
        logger.logEvent("fb_mobile_content_view", facebookParameters);
    }
}
