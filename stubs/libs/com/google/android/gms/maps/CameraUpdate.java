// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target and/or zoom.
 */
public final class CameraUpdate {

    private final LatLng mTarget;
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    /**
     * The camera after this update is applied to from.
     */
    CameraPosition applyTo(CameraPosition from) {
        return CameraPosition.fromLatLngZoom(mTarget != null ? mTarget : from.target,
                mZoom != null ? mZoom : from.zoom);
    }
}
