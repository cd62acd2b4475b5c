// Stand-in for the Places SDK for Android (com.google.android.libraries.places), which no registry
// serves in a support-library build. It is not the library: only the members this app calls,
// written from its callers. It asks no server: predictions come from a few Hong Kong places kept
// in Places.java.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place: id, name, address and position.
 */
public final class Place {

    public enum Field {
        ID,
        NAME,
        ADDRESS,
        LAT_LNG
    }

    private final String mId;
    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;

    public Place(String id, String name, String address, LatLng latLng) {
        mId = id;
        mName = name;
        mAddress = address;
        mLatLng = latLng;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
