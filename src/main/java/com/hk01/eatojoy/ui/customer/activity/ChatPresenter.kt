/*
 * Connects the chat model and view: start wires the model's log and connection callbacks into the
 * view, and the view's text and images go back to the model.
 */
package com.hk01.eatojoy.ui.customer.activity

import android.text.TextUtils
import java.io.File

/**
 * Passes the session's chat log and connection state to the view, and the view's text and images
 * to the session. Leaving the screen keeps the session, so it is resumed on the next visit.
 */
class ChatPresenter(private val model: ChatModel, private val view: ChatContract.View) : ChatContract.Presenter {

    override fun start(activity: ChatActivity) {
        // The view starts first because its log presenter must exist before the model's callbacks
        // can deliver rows.
        view.start(activity)
        model.register({ view.updateChatLog(it) }, { view.updateConnection(it) })
    }

    override fun destroy() {
        model.unregister()
    }

    override fun onBackPressed() {
        view.hideKeyboard()
    }

    override fun sendMessage(message: String) {
        if (!TextUtils.isEmpty(message.trim())) {
            model.sendMessage(message)
        }
    }

    override fun sendImage(file: File) {
        model.sendFile(file)
    }
}
