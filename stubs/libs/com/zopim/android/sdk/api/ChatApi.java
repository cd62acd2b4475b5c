// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.api;

import java.io.File;

/**
 * A chat session.
 */
public interface ChatApi {

    void send(String message);

    void send(File file);

    void endChat();

    boolean hasEnded();
}
