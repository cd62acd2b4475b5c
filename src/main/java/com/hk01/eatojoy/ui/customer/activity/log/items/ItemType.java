/*
 * Lists the kinds of drawn rows. Each kind carries its RecyclerView view type, whether it sits on
 * the agent side, and the layout inflated into the row. forViewType turns a view type back into
 * its kind.
 */
package com.hk01.eatojoy.ui.customer.activity.log.items;

import android.support.annotation.LayoutRes;

import com.hk01.eatojoy.R;

/**
 * The kinds of chat log rows drawn, each with its view type, side and inner layout.
 */
public enum ItemType {
    AGENT_MESSAGE(1, true, R.layout.chat_log_item_message),
    /**
     * Agent and visitor messages share one layout and differ only by view type and side.
     */
    VISITOR_MESSAGE(2, false, R.layout.chat_log_item_message),
    VISITOR_ATTACHMENT(3, false, R.layout.chat_log_item_attachment),
    CHAT_EVENT(4, true, R.layout.chat_log_item_event);

    private final int viewType;
    private final boolean agent;
    private final int layout;

    ItemType(int viewType, boolean agent, @LayoutRes int layout) {
        this.viewType = viewType;
        this.agent = agent;
        this.layout = layout;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Null for a view type no item uses.
     */
    public static ItemType forViewType(int viewType) {
        // A linear scan: forViewType(3) gives VISITOR_ATTACHMENT and forViewType(0) gives null.
        // View types must stay distinct, since the first match wins.
        for (ItemType type : values()) {
            if (type.viewType == viewType) {
                return type;
            }
        }
        return null;
    }

    /**
     * Agent rows sit on the left with the agent's name, the visitor's on the right.
     */
    public boolean isAgent() {
        return agent;
    }

    @LayoutRes
    public int getLayout() {
        return layout;
    }
}
