// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.data.observers;

import com.zopim.android.sdk.model.Connection;

/**
 * Registered with DataSource.addConnectionObserver; told each new connection state.
 */
public abstract class ConnectionObserver {

    public abstract void update(Connection connection);
}
