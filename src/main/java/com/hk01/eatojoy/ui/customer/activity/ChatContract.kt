/*
 * Splits the live chat screen into a presenter and a view, both started with the hosting
 * ChatActivity. The presenter takes the user's actions: sending text or an image, going back, and
 * being destroyed. The view receives the chat log and the connection status, and can hide the
 * keyboard.
 */
package com.hk01.eatojoy.ui.customer.activity

import com.zopim.android.sdk.model.Connection
import com.zopim.android.sdk.model.items.RowItem
import java.io.File

/**
 * The live chat screen: ChatView draws, ChatPresenter links it to the Zopim session in ChatModel.
 */
interface ChatContract {

    interface Presenter {
        fun start(activity: ChatActivity)
        fun destroy()
        fun onBackPressed()
        fun sendMessage(message: String)
        fun sendImage(file: File)
    }

    interface View {
        fun setPresenter(presenter: Presenter)
        fun start(activity: ChatActivity)
        /**
         * Gets the whole log on each update, keyed by each row's string id.
         */
        fun updateChatLog(items: Map<String, RowItem>)
        fun updateConnection(status: Connection.Status)
        fun hideKeyboard()
    }
}
