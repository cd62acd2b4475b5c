// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.data.observers;

import android.content.Context;

import com.zopim.android.sdk.model.items.RowItem;

import java.util.TreeMap;

/**
 * Registered with DataSource.addChatLogObserver; receives the whole chat log, keyed and ordered
 * by row id, whenever it changes.
 */
public abstract class ChatItemsObserver {

    public ChatItemsObserver(Context context) {
    }

    protected abstract void updateChatItems(TreeMap<String, RowItem> items);

    /**
     * Called by DataSource with the current chat log.
     */
    public final void update(TreeMap<String, RowItem> items) {
        updateChatItems(items);
    }
}
