/*
 * Base of the drawn chat rows: each item keeps the key and row it came from, the display name and
 * a list id that stays fixed for its key. bind writes the name only when the layout has a name
 * view, then lets the subclass fill its own views.
 */
package com.hk01.eatojoy.ui.customer.activity.log.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hk01.eatojoy.R;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One drawn row of the chat log, built from the RowItem stored under key.
 */
public abstract class ChatLogItem<T extends RowItem> {

    /**
     * Shared by every item and only ever added to by getItemId, so a key keeps its id for as long
     * as the process lives.
     */
    private static final Map<String, Long> ITEM_IDS = new HashMap<>();

    private final String key;
    protected final T row;
    private final String displayName;

    ChatLogItem(String key, T row, String displayName) {
        this.key = key;
        this.row = row;
        this.displayName = displayName;
    }

    public abstract ItemType getType();

    /**
     * Fills the item's own views, inflated into the holder's placeholder.
     */
    protected abstract void bindContent(View itemView);

    /**
     * True when row shows something other than what this item was built from.
     */
    public abstract boolean hasChanged(RowItem row);

    public String getKey() {
        return key;
    }

    /**
     * Stable per key, and never shared by two keys.
     */
    public long getItemId() {
        synchronized (ITEM_IDS) {
            Long id = ITEM_IDS.get(key);
            if (id == null) {
                // Ids count up from 1 by the map's size: the keys "a", "b", "a" get 1, 2, 1.
                id = (long) ITEM_IDS.size() + 1;
                ITEM_IDS.put(key, id);
            }
            return id;
        }
    }

    public void bind(RecyclerView.ViewHolder holder) {
        View name = holder.itemView.findViewById(R.id.chat_log_agent_name);
        if (name instanceof TextView) {
            ((TextView) name).setText(displayName);
        }
        bindContent(holder.itemView);
    }
}
