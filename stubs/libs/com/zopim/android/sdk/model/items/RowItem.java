// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.model.items;

/**
 * One row of the chat log.
 */
public abstract class RowItem {

    public enum Type {
        VISITOR_MESSAGE,
        VISITOR_ATTACHMENT,
        AGENT_MESSAGE,
        AGENT_TYPING,
        CHAT_EVENT
    }

    private final String mId;
    private final String mParticipantId;
    private final String mDisplayName;
    private final Long mTimestamp;

    protected RowItem(String id, String participantId, String displayName, Long timestamp) {
        mId = id;
        mParticipantId = participantId;
        mDisplayName = displayName;
        mTimestamp = timestamp;
    }

    public abstract Type getType();

    public String getId() {
        return mId;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }
}
