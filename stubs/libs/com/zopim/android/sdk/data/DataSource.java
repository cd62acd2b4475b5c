// Stand-in for the Zopim (Zendesk Chat v1) Android SDK (com.zopim.android.sdk), which no registry
// serves. It is not the library: only the members this app calls, written from its callers. It
// talks to no server: sent messages and files come back through DataSource as the chat log.
package com.zopim.android.sdk.data;

import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.data.observers.ConnectionObserver;
import com.zopim.android.sdk.model.Agent;
import com.zopim.android.sdk.model.Connection;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * The chat's data: the chat log (rows keyed by id, in id order), the agents and the connection.
 * Observers are told on the calling thread, and once when they are added.
 */
public class DataSource {

    private final TreeMap<String, RowItem> mChatLog = new TreeMap<>();
    private final LinkedHashMap<String, Agent> mAgents = new LinkedHashMap<>();
    private final List<ChatItemsObserver> mChatLogObservers = new ArrayList<>();
    private final List<ConnectionObserver> mConnectionObservers = new ArrayList<>();
    private Connection mConnection = new Connection(Connection.Status.NO_CONNECTION);

    public synchronized void addChatLogObserver(ChatItemsObserver observer) {
        if (observer != null && !mChatLogObservers.contains(observer)) {
            mChatLogObservers.add(observer);
            observer.update(new TreeMap<>(mChatLog));
        }
    }

    public synchronized void deleteChatLogObserver(ChatItemsObserver observer) {
        mChatLogObservers.remove(observer);
    }

    public synchronized void addConnectionObserver(ConnectionObserver observer) {
        if (observer != null && !mConnectionObservers.contains(observer)) {
            mConnectionObservers.add(observer);
            observer.update(mConnection);
        }
    }

    public synchronized void deleteConnectionObserver(ConnectionObserver observer) {
        mConnectionObservers.remove(observer);
    }

    /**
     * Always empty in this stub, since nothing ever adds an agent; the SDK fills it with the
     * agents who join the chat.
     */
    public synchronized LinkedHashMap<String, Agent> getAgents() {
        return new LinkedHashMap<>(mAgents);
    }

    /**
     * Empties the chat log and tells the chat log observers.
     */
    public synchronized void clear() {
        mChatLog.clear();
        notifyChatLog();
    }

    /**
     * Stand-in internal (called by its ChatApi): adds or replaces a row and tells the observers.
     */
    public synchronized void putRow(RowItem item) {
        mChatLog.put(item.getId(), item);
        notifyChatLog();
    }

    /**
     * Stand-in internal (called by its ChatApi): sets the connection and tells the observers.
     */
    public synchronized void setConnection(Connection.Status status) {
        mConnection = new Connection(status);
        for (ConnectionObserver observer : new ArrayList<>(mConnectionObservers)) {
            observer.update(mConnection);
        }
    }

    private void notifyChatLog() {
        for (ChatItemsObserver observer : new ArrayList<>(mChatLogObservers)) {
            observer.update(new TreeMap<>(mChatLog));
        }
    }
}
