// Stand-in for play-services-location's FusedLocationProviderClient. The real class asks the
// Google Play services app, which a test host does not have, so its tasks never bring a location.
// This one (same name, so LocationServices.getFusedLocationProviderClient makes it) answers from
// the device's LocationManager. Only the members this app calls.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {

    private final Context mContext;

    public FusedLocationProviderClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public FusedLocationProviderClient(Activity activity) {
        this((Context) activity);
    }

    /**
     * The newest fix the LocationManager holds (GPS or network), or null when it has none; fails
     * with the SecurityException when the location permission is missing.
     */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
