// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.model;

/**
 * The chat connection's state.
 */
public class Connection {

    public enum Status {
        NO_CONNECTION,
        CLOSED,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }

    private final Status mStatus;

    public Connection(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "Connection{" + mStatus + '}';
    }
}
