// Stand-in for the Places SDK for Android (com.google.android.libraries.places), which no registry
// serves in a support-library build. It is not the library: only the members this app calls,
// written from its callers. It asks no server: predictions come from a few Hong Kong places kept
// in Places.java.
package com.google.android.libraries.places.api.model;

import java.util.UUID;

/**
 * Groups the requests of one search.
 */
public final class AutocompleteSessionToken {

    private final String mToken;

    private AutocompleteSessionToken(String token) {
        mToken = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return mToken;
    }
}
