/*
 * Connects the chat log model to its view. Each incoming map of rows goes to the model, and the
 * resulting update is turned into view notifications. Reads of item count and items pass straight
 * through to the model.
 */
package com.hk01.eatojoy.ui.customer.activity.log;

import com.hk01.eatojoy.ui.customer.activity.log.items.ChatLogItem;
import com.zendesk.util.CollectionUtils;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.Map;

public class ChatLogPresenterImpl implements ChatLogContract.ChatLogPresenter {

    private final ChatLogContract.ChatLogView view;

    private final ChatLogContract.ChatLogModel model;

    public ChatLogPresenterImpl(ChatLogContract.ChatLogView view, ChatLogContract.ChatLogModel
            model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getCount();
    }

    @Override
    public ChatLogItem getItem(int position) {
        return model.getItem(position);
    }

    @Override
    public void update(Map<String, RowItem> items) {
        ChatLogUpdate update = model.update(items);
        // A reset redraws the list and jumps to the newest row.
        if (update.isReset()) {
            view.refreshAll();
            view.scrollToBottom();
        } else {
            if (CollectionUtils.isNotEmpty(update.getInsertedIndices())) {
                // Insertions are notified before changes, and only insertions scroll to the
                // bottom, so edits to older rows leave the scroll position alone.
                view.insertItems(update.getInsertedIndices());
                view.scrollToBottom();
            }
            if (CollectionUtils.isNotEmpty(update.getChangedIndices())) {
                view.changeItems(update.getChangedIndices());
            }
        }
    }
}
