// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks), which no registry serves
// in a support-library build. It is not the library: only the members this app calls, written
// from its callers. No link service is asked: the intent's own data URI is the deep link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks sInstance;

    /**
     * Needs no initialized FirebaseApp, unlike the library, where getInstance throws
     * IllegalStateException without one.
     */
    public static synchronized FirebaseDynamicLinks getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDynamicLinks();
        }
        return sInstance;
    }

    /**
     * A completed task with the intent's data URI as the link, or with null when the intent has
     * no data.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        return Tasks.forResult(data == null ? null : new PendingDynamicLinkData(data));
    }
}
