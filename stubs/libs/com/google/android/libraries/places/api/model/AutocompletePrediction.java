// Stand-in for the Places SDK for Android (com.google.android.libraries.places), which no registry
// serves in a support-library build. It is not the library: only the members this app calls,
// written from its callers. It asks no server: predictions come from a few Hong Kong places kept
// in Places.java.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

/**
 * One suggestion for the typed text: primary text (the place name), secondary text (its address).
 * The texts come back with the matched part styled with the given CharacterStyle.
 */
public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mSecondaryText;
    private final String mQuery;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mSecondaryText = secondaryText;
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(mPrimaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(mSecondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle matchStyle) {
        SpannableString result = new SpannableString(text);
        if (matchStyle != null && mQuery != null && !mQuery.isEmpty()) {
            // Only the first case-insensitive occurrence of the whole query is styled, where the
            // library styles the matched ranges its server reports, which may be several.
            int start = text.toLowerCase().indexOf(mQuery.toLowerCase());
            if (start >= 0) {
                result.setSpan(CharacterStyle.wrap(matchStyle), start, start + mQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return mPrimaryText + ", " + mSecondaryText;
    }
}
