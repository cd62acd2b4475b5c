// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle from its south-west to its north-east corner.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Accepts a southwest latitude above the northeast one, where the library throws
     * IllegalArgumentException.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
