// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: target and zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    /**
     * This class overrides no equals, unlike the library's, so two positions with the same target
     * and zoom compare unequal.
     */
    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
