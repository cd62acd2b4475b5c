// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps.model;

/**
 * What GoogleMap.addMarker makes: a position (the stand-in draws each marker as a dot, not its icon).
 */
public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /**
     * The descriptor is dropped, where the library keeps it for getIcon.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
