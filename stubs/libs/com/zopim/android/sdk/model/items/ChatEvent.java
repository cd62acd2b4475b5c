// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.model.items;

/**
 * A system line of the chat (e.g. the chat ended).
 */
public class ChatEvent extends RowItem {

    private final String mMessage;

    public ChatEvent(String id, String participantId, String displayName, Long timestamp, String message) {
        super(id, participantId, displayName, timestamp);
        mMessage = message;
    }

    @Override
    public Type getType() {
        return Type.CHAT_EVENT;
    }

    public String getMessage() {
        return mMessage;
    }
}
