// Stand-in for the Google Maps Android API (com.google.android.gms.maps, play-services-maps), which
// no registry serves in a support-library build. It is not the library: only the members this app
// calls, written from its callers. It draws no map, only a plain background, and keeps its markers
// and camera.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A support Fragment showing a MapView, to which it forwards its lifecycle. getMapAsync callbacks
 * made before the view exists wait for it.
 */
public class SupportMapFragment extends Fragment {

    private MapView mMapView;
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        mMapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            mMapView.getMapAsync(callback);
        }
        mPendingCallbacks.clear();
        return mMapView;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMapView != null) {
            mMapView.getMapAsync(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mMapView != null) {
            mMapView.onStop();
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }
}
