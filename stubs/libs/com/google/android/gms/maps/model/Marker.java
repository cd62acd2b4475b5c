// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a GoogleMap.
 */
public final class Marker {

    private final String mId;
    private final List<Marker> mOwner;
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private String mTitle;

    /**
     * Made by GoogleMap.addMarker; owner is the map's marker list.
     */
    public Marker(String id, MarkerOptions options, List<Marker> owner) {
        mId = id;
        mOwner = owner;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mTitle = options.getTitle();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        mOwner.remove(this);
    }
}
