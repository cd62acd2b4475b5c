package com.hk01.eatojoy.analytics;

import android.support.annotation.NonNull;

/**
 * The event calls some screens make under this name; each one is the PiwikTracker call of the
 * same name.
 */
public class EventTracker {

    public static void trackEvent(@NonNull String category, @NonNull String action) {
        PiwikTracker.trackEvent(category, action);
    }

    public static void trackShopMapButtonClick(String shopId, String btnName) {
        PiwikTracker.trackShopMapButtonClick(shopId, btnName);
    }

    public static void trackProductListCartClick(String shopId) {
        PiwikTracker.trackProductListCartClick(shopId);
    }

    public static void trackProductListView(String shopId) {
        PiwikTracker.trackProductListView(shopId);
    }
}
