/*
 * Keeps the chosen delivery location and the device position as strings in public static fields.
 * Callers read them directly or through the getters and the Location view. The setters turn null
 * into an empty string, and empty means not set. getLocation falls back from the chosen location
 * to the device position and then to the default centre; the bounds are fixed. The single instance
 * only carries the location permission flag.
 */
package com.hk01.eatojoy.ui.main;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Holds the delivery location the user chose (latitude / longitude, sent to the server) and the
 * device position (userLatitude / userLongitude). Kept in memory only: each launch starts without a
 * chosen location.
 */
public class LocationHolder {

    /** Default centre and search bounds: Hong Kong. */
    private static final LatLng DEFAULT_LOCATION = new LatLng(22.3193, 114.1694);
    private static final LatLngBounds LOCATION_BOUNDS =
            new LatLngBounds(new LatLng(22.15, 113.83), new LatLng(22.56, 114.41));

    public static String latitude = "";
    public static String longitude = "";
    public static String userLatitude = "";
    public static String userLongitude = "";
    /** The address text of the chosen location. */
    public static String address = "";

    /** The chosen location as the request code reads it. */
    public static final Location location = new Location();

    /**
     * Holds the permission flag, which belongs to an instance and is not static; callers share it
     * through this field.
     */
    public static final LocationHolder instance = new LocationHolder();

    private boolean permissionGranted = false;

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLocation(String lat, String lon) {
        // Values must parse as doubles, since getLocation passes them to Double.parseDouble.
        latitude = lat == null ? "" : lat;
        longitude = lon == null ? "" : lon;
    }

    public static void setUserLocation(String lat, String lon) {
        userLatitude = lat == null ? "" : lat;
        userLongitude = lon == null ? "" : lon;
    }

    /** The chosen location, else the device position, else the default centre. */
    public static LatLng getLocation() {
        // Both parts must be non-empty: a latitude with an empty longitude falls through to the
        // device position.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
        return instance.getCurrentLocation();
    }

    public static LatLngBounds getLocationBounds() {
        return LOCATION_BOUNDS;
    }

    public static boolean isCurrentLocationAvailable() {
        return !TextUtils.isEmpty(userLatitude) && !TextUtils.isEmpty(userLongitude);
    }

    /** The device position, else the default centre. */
    public LatLng getCurrentLocation() {
        if (isCurrentLocationAvailable()) {
            // Uses the device position as set by setUserLocation; with either part empty, the
            // default centre is returned.
            return new LatLng(Double.parseDouble(userLatitude), Double.parseDouble(userLongitude));
        }
        return DEFAULT_LOCATION;
    }

    public LatLng getSouthwest() {
        return LOCATION_BOUNDS.southwest;
    }

    public LatLng getNortheast() {
        return LOCATION_BOUNDS.northeast;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    /**
     * Reads the static fields on each call, so it always reflects the latest setLocation. getLat
     * and getLon return the same values as getLatitude and getLongitude.
     */
    public static class Location {
        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLat() {
            return latitude;
        }

        public String getLon() {
            return longitude;
        }
    }
}
