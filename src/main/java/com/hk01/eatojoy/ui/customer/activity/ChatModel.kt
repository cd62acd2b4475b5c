/*
 * Wraps a Zopim ChatApi and DataSource for the chat screen. Text and files go straight to chatApi.
 * register connects two data-source observers to the given callbacks, and it first calls
 * unregister, so only one pair of observers is ever attached. unregister must be called to stop
 * the callbacks and detach the observers.
 */
package com.hk01.eatojoy.ui.customer.activity

import android.content.Context
import com.zopim.android.sdk.api.ChatApi
import com.zopim.android.sdk.data.DataSource
import com.zopim.android.sdk.data.observers.ChatItemsObserver
import com.zopim.android.sdk.data.observers.ConnectionObserver
import com.zopim.android.sdk.model.Connection
import com.zopim.android.sdk.model.items.RowItem
import java.io.File
import java.util.TreeMap

/**
 * The chat session and its data: sends text and files, and reports the chat log and the
 * connection state to the listener until unregister.
 */
class ChatModel(private val chatApi: ChatApi, private val dataSource: DataSource, private val context: Context) {

    private var chatLogObserver: ChatItemsObserver? = null
    private var connectionObserver: ConnectionObserver? = null

    fun sendMessage(message: String) {
        chatApi.send(message)
    }

    fun sendFile(file: File) {
        chatApi.send(file)
    }

    /**
     * Calling this again replaces the earlier callbacks instead of adding to them.
     */
    fun register(onChatLog: (Map<String, RowItem>) -> Unit, onConnection: (Connection.Status) -> Unit) {
        unregister()
        chatLogObserver = object : ChatItemsObserver(context) {
            // The sorted TreeMap is passed on as a plain Map, and it keeps its key order.
            override fun updateChatItems(items: TreeMap<String, RowItem>) {
                onChatLog(items)
            }
        }
        connectionObserver = object : ConnectionObserver() {
            override fun update(connection: Connection) {
                // Only the status is passed on, not the whole Connection.
                onConnection(connection.status)
            }
        }
        dataSource.addChatLogObserver(chatLogObserver)
        dataSource.addConnectionObserver(connectionObserver)
    }

    fun unregister() {
        // Each observer is removed only if one is held, so calling this before register or twice
        // in a row does nothing.
        chatLogObserver?.let { dataSource.deleteChatLogObserver(it) }
        connectionObserver?.let { dataSource.deleteConnectionObserver(it) }
        // Cleared so that a second unregister finds nothing left to remove.
        chatLogObserver = null
        connectionObserver = null
    }
}
