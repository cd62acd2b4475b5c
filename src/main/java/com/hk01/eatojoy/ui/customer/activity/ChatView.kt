/*
 * Builds the chat screen on ChatActivity's widgets and applies model updates to them. start sets
 * up the log list with its own presenter over the chat SDK data source and hooks up the four
 * buttons. The presenter given by setPresenter receives the sends. updateChatLog and
 * updateConnection move to the UI thread before they touch any view.
 */
package com.hk01.eatojoy.ui.customer.activity

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.hk01.eatojoy.ui.customer.activity.log.ChatLogAdapter
import com.hk01.eatojoy.ui.customer.activity.log.ChatLogModelImpl
import com.hk01.eatojoy.ui.customer.activity.log.ChatLogPresenterImpl
import com.hk01.widget.ddimagepicker.selection.ImagePicker
import com.zopim.android.sdk.api.ZopimChatApi
import com.zopim.android.sdk.model.Connection
import com.zopim.android.sdk.model.items.RowItem

/**
 * Draws the chat screen of ChatActivity: the log list, the input with send, and the camera and
 * gallery buttons whose picks come back through ChatActivity.onActivityResult.
 */
class ChatView(private val chatActivity: ChatActivity, private val context: Context) : ChatContract.View {

    private var presenter: ChatContract.Presenter? = null
    private var chatLogPresenter: ChatLogPresenterImpl? = null

    override fun setPresenter(presenter: ChatContract.Presenter) {
        this.presenter = presenter
    }

    override fun start(activity: ChatActivity) {
        val layoutManager = LinearLayoutManager(activity)
        // Rows fill from the bottom, so the newest message sits next to the input.
        layoutManager.stackFromEnd = true
        val adapter = ChatLogAdapter(layoutManager)
        // The log presenter reads rows through the SDK's data source. The adapter and the
        // presenter each hold the other, so setPresenter must follow this line.
        chatLogPresenter = ChatLogPresenterImpl(adapter, ChatLogModelImpl(ZopimChatApi.getDataSource()))
        adapter.setPresenter(chatLogPresenter)
        val recyclerView = chatActivity.getChatRecyclerView()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        chatActivity.getChatSendBtn().setOnClickListener {
            val input = chatActivity.getChatInput()
            presenter?.sendMessage(input.text.toString())
            // The input is cleared even when the presenter drops blank text, or when no presenter
            // has been set yet.
            input.setText("")
        }
        chatActivity.getChatCameraBtn().setOnClickListener {
            ImagePicker.getInstance().photo(true).showCamera(false).start(chatActivity)
        }
        chatActivity.getChatGalleryBtn().setOnClickListener {
            ImagePicker.getInstance().singleMode().showCamera(false).start(chatActivity)
        }
    }

    override fun updateChatLog(items: Map<String, RowItem>) {
        // Updates may arrive on any thread, so the list is changed on the UI thread. Before start
        // has run, the log presenter is null and the rows are dropped.
        chatActivity.runOnUiThread { chatLogPresenter?.update(items) }
    }

    override fun updateConnection(status: Connection.Status) {
        chatActivity.runOnUiThread {
            // Sending is possible only while connected; the spinner shows while connecting.
            val connected = when (status) {
                Connection.Status.CONNECTED -> true
                Connection.Status.CONNECTING, Connection.Status.NO_CONNECTION,
                Connection.Status.DISCONNECTED, Connection.Status.CLOSED -> false
            }
            chatActivity.getChatProgressbar().visibility = if (status == Connection.Status.CONNECTING) View.VISIBLE else View.GONE
            chatActivity.getChatSendBtn().isEnabled = connected
            chatActivity.getChatCameraBtn().isEnabled = connected
            chatActivity.getChatGalleryBtn().isEnabled = connected
        }
    }

    override fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(chatActivity.getChatInput().windowToken, 0)
    }
}
