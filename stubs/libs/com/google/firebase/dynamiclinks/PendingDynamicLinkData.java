// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry serves
// in a support-library build. It is not the library: only the members this app calls, written
// from its callers.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * The deep link a dynamic link carried.
 */
public class PendingDynamicLinkData {

    private final Uri mLink;

    public PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
