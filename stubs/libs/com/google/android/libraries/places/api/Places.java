// Stand-in for the Places SDK for Android (com.google.android.libraries.places), which no registry
// serves in a support-library build. It is not the library: only the members this app calls,
// written from its callers. It asks no server: predictions come from a few Hong Kong places kept
// in Places.java.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * initialize(context, apiKey) once, then createClient(context). The client's predictions are the
 * places below whose name, address or Chinese name contains the typed text (ignoring case), as
 * completed tasks.
 */
public final class Places {

    /** id, name, address, Chinese name, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"hk-central", "Central", "Central and Western District, Hong Kong", "中環", 22.2819, 114.1582},
            {"hk-admiralty", "Admiralty", "Central and Western District, Hong Kong", "金鐘", 22.2790, 114.1650},
            {"hk-wan-chai", "Wan Chai", "Wan Chai District, Hong Kong", "灣仔", 22.2776, 114.1722},
            {"hk-causeway-bay", "Causeway Bay", "Wan Chai District, Hong Kong", "銅鑼灣", 22.2802, 114.1849},
            {"hk-tsim-sha-tsui", "Tsim Sha Tsui", "Yau Tsim Mong District, Kowloon, Hong Kong", "尖沙咀", 22.2976, 114.1722},
            {"hk-mong-kok", "Mong Kok", "Yau Tsim Mong District, Kowloon, Hong Kong", "旺角", 22.3193, 114.1694},
            {"hk-kwun-tong", "Kwun Tong", "Kwun Tong District, Kowloon, Hong Kong", "觀塘", 22.3104, 114.2250},
            {"hk-sha-tin", "Sha Tin", "Sha Tin District, New Territories, Hong Kong", "沙田", 22.3820, 114.1880},
            {"hk-tuen-mun", "Tuen Mun", "Tuen Mun District, New Territories, Hong Kong", "屯門", 22.3916, 113.9771},
            {"hk-airport", "Hong Kong International Airport", "Chek Lap Kok, Islands District, Hong Kong", "香港國際機場", 22.3080, 113.9185},
    };

    private static boolean sInitialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        // The context and key are ignored, where the library keeps them for its client's server
        // requests.
        sInitialized = true;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /**
     * Throws IllegalStateException when initialize was not called first.
     */
    public static synchronized PlacesClient createClient(Context context) {
        if (!sInitialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new Client();
    }

    private static class Client implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            List<AutocompletePrediction> result = new ArrayList<>();
            String query = request.getQuery() == null ? "" : request.getQuery().trim();
            if (!query.isEmpty()) {
                String q = query.toLowerCase(Locale.ROOT);
                for (Object[] p : PLACES) {
                    if (((String) p[1]).toLowerCase(Locale.ROOT).contains(q)
                            || ((String) p[2]).toLowerCase(Locale.ROOT).contains(q)
                            || ((String) p[3]).contains(query)) {
                        result.add(new AutocompletePrediction((String) p[0], (String) p[1], (String) p[2], query));
                    }
                }
            }
            return Tasks.forResult(new FindAutocompletePredictionsResponse(result));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (Object[] p : PLACES) {
                if (p[0].equals(request.getPlaceId())) {
                    Place place = new Place(new LatLng((Double) p[4], (Double) p[5]));
                    return Tasks.forResult(new FetchPlaceResponse(place));
                }
            }
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId())));
        }
    }
}
