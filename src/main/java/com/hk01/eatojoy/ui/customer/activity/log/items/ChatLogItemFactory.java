/*
 * Maps each chat log row to a ChatLogItem subclass by the row's type, and counts the rows that are
 * drawn. Each subclass binds its own views from the stored row. hasChanged decides whether a newer
 * row for the same key needs a redraw. Agent messages take the agent's name from the agents map
 * when the agent is in it.
 */
package com.hk01.eatojoy.ui.customer.activity.log.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader;
import com.zopim.android.sdk.model.Agent;
import com.zopim.android.sdk.model.items.AgentMessage;
import com.zopim.android.sdk.model.items.ChatEvent;
import com.zopim.android.sdk.model.items.RowItem;
import com.zopim.android.sdk.model.items.VisitorAttachment;
import com.zopim.android.sdk.model.items.VisitorMessage;

import java.util.Collection;
import java.util.Map;

/**
 * Turns chat log rows into drawn items. Typing indicators are not drawn.
 */
public final class ChatLogItemFactory {

    private ChatLogItemFactory() {
    }

    /**
     * Null for a row type that is not drawn.
     */
    public static ChatLogItem create(String key, RowItem row, Map<String, Agent> agents) {
        if (row == null) {
            return null;
        }
        // The casts below rely on each row type being carried by the matching row class.
        switch (row.getType()) {
            case AGENT_MESSAGE:
                // A missing agents map, or an agent absent from it, falls back to the name stored
                // on the row.
                Agent agent = agents == null ? null : agents.get(row.getParticipantId());
                String name = agent != null ? agent.getDisplayName() : row.getDisplayName();
                return new MessageItem(key, (AgentMessage) row, name);
            case VISITOR_MESSAGE:
                return new VisitorMessageItem(key, (VisitorMessage) row);
            case VISITOR_ATTACHMENT:
                return new AttachmentItem(key, (VisitorAttachment) row);
            case CHAT_EVENT:
                return new EventItem(key, (ChatEvent) row);
            // Every other type, agent typing included, gives null.
            default:
                return null;
        }
    }

    /**
     * How many of rows create would draw.
     */
    public static int countItems(Collection<RowItem> rows) {
        // Null rows and typing rows are skipped: for an agent message, a typing row, a null and an
        // event, the count is 2.
        int count = 0;
        for (RowItem row : rows) {
            if (row != null && row.getType() != RowItem.Type.AGENT_TYPING) {
                count++;
            }
        }
        return count;
    }

    private static class MessageItem extends ChatLogItem<AgentMessage> {
        MessageItem(String key, AgentMessage row, String name) {
            super(key, row, name);
        }

        @Override
        public ItemType getType() {
            return ItemType.AGENT_MESSAGE;
        }

        @Override
        protected void bindContent(View itemView) {
            ((TextView) itemView.findViewById(R.id.chat_log_message)).setText(row.getMessage());
        }

        @Override
        public boolean hasChanged(RowItem other) {
            // A row of another class counts as changed; otherwise only the message text is
            // compared.
            return !(other instanceof AgentMessage) || !equal(row.getMessage(), ((AgentMessage) other).getMessage());
        }
    }

    private static class VisitorMessageItem extends ChatLogItem<VisitorMessage> {
        VisitorMessageItem(String key, VisitorMessage row) {
            super(key, row, row.getDisplayName());
        }

        @Override
        public ItemType getType() {
            return ItemType.VISITOR_MESSAGE;
        }

        @Override
        protected void bindContent(View itemView) {
            ((TextView) itemView.findViewById(R.id.chat_log_message)).setText(row.getMessage());
        }

        @Override
        public boolean hasChanged(RowItem other) {
            // The failed flag is compared too, so a message that fails after it was drawn is
            // redrawn.
            return !(other instanceof VisitorMessage) || !equal(row.getMessage(), ((VisitorMessage) other).getMessage())
                    || row.isFailed() != ((VisitorMessage) other).isFailed();
        }
    }

    private static class AttachmentItem extends ChatLogItem<VisitorAttachment> {
        AttachmentItem(String key, VisitorAttachment row) {
            super(key, row, row.getDisplayName());
        }

        @Override
        public ItemType getType() {
            return ItemType.VISITOR_ATTACHMENT;
        }

        @Override
        protected void bindContent(View itemView) {
            ImageView imageView = itemView.findViewById(R.id.chat_log_image);
            if (row.getFile() != null) {
                // When the row has no file, nothing is loaded into the image view.
                ImageLoader.INSTANCE.loadImage(row.getFile(), imageView, R.mipmap.icon_default_image);
            }
        }

        @Override
        public boolean hasChanged(RowItem other) {
            // Only the upload progress is compared, so every progress step redraws the row.
            return !(other instanceof VisitorAttachment) || row.getUploadProgress() != ((VisitorAttachment) other).getUploadProgress();
        }
    }

    private static class EventItem extends ChatLogItem<ChatEvent> {
        EventItem(String key, ChatEvent row) {
            // Events carry no name; bind writes the empty name only if the layout has a name view.
            super(key, row, "");
        }

        @Override
        public ItemType getType() {
            return ItemType.CHAT_EVENT;
        }

        @Override
        protected void bindContent(View itemView) {
            ((TextView) itemView.findViewById(R.id.chat_log_event)).setText(row.getMessage());
        }

        @Override
        public boolean hasChanged(RowItem other) {
            return !(other instanceof ChatEvent) || !equal(row.getMessage(), ((ChatEvent) other).getMessage());
        }
    }

    /**
     * Null-safe: two nulls are equal, and a null is never equal to a string.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
