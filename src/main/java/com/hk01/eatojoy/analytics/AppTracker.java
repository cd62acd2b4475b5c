package com.hk01.eatojoy.analytics;

/**
 * The map views some screens report under this name; each one is the PiwikTracker call of the
 * same name.
 */
public class AppTracker {

    public static void trackMapView() {
        PiwikTracker.trackMapView();
    }

    public static void trackShopMapView(String shopId) {
        PiwikTracker.trackShopMapView(shopId);
    }
}
