// Stand-in for the Places SDK for Android (com.google.android.libraries.places), which no registry
// serves in a support-library build. It is not the library: only the members this app calls,
// written from its callers. It asks no server: predictions come from a few Hong Kong places kept
// in Places.java.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Made by Places.createClient.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
