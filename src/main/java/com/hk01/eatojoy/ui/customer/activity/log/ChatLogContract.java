/*
 * Defines the three roles of the chat log screen. The presenter passes incoming chat rows to the
 * model, receives a description of what changed, and tells the view which rows to insert, change
 * or redraw.
 */
package com.hk01.eatojoy.ui.customer.activity.log;

import com.hk01.eatojoy.ui.customer.activity.log.items.ChatLogItem;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.List;
import java.util.Map;

public interface ChatLogContract {

    interface ChatLogView {
        void insertItems(List<Integer> insertedIndices);
        void changeItems(List<Integer> changedIndices);
        void refreshAll();
        void scrollToBottom();
    }

    interface ChatLogPresenter {
        ChatLogItem getItem(int index);
        int getCount();
        /**
         * The keys of the map identify rows; the model uses them to match incoming rows with
         * existing items.
         */
        void update(Map<String, RowItem> items);
    }

    interface ChatLogModel {
        ChatLogItem getItem(int index);

        int getCount();

        /**
         * Returns the indices of changed and inserted rows within the updated list, or a reset
         * marker.
         */
        ChatLogUpdate update(Map<String, RowItem> items);
    }


}
