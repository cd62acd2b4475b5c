/*
 * Runs a customer chat screen on the Zopim chat SDK and hands its logic to ChatPresenter. init
 * reuses a chat session that is still open, or starts a new one if the old one has ended. It wraps
 * that session and the SDK data source in a ChatModel, builds a ChatView over this activity, and
 * joins the two through the presenter. The activity then passes back presses, teardown and image
 * picker results on to the presenter. That means mPresenter must be set in init before any of
 * those callbacks run.
 */
package com.hk01.eatojoy.ui.customer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.ContentResizeHelper
import com.hk01.eatojoy.widget.TitleView
import com.hk01.widget.ddimagepicker.bean.Image
import com.hk01.widget.ddimagepicker.selection.ImagePicker
import com.hk01.widget.ddimagepicker.selection.ResultListener
import com.zopim.android.sdk.api.ZopimChatApi
import java.io.File

class ChatActivity : CommonActivity() {

    /**
     * This is assigned only in init. onDestroy, onBackPressed and onActivityResult all use it, so
     * any of them would throw if it ran before init.
     */
    private lateinit var mPresenter: ChatContract.Presenter

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, ChatActivity::class.java)
        }
    }

    override fun initPresenter() {
    }

    override fun initGetData() {
        findViewById<TitleView>(R.id.tool_bar_service).setLeftBtnBackClick()
    }

    override fun getContentViewId(): Int =  R.layout.activity_chat

    override fun initViews() {

    }

    override fun widgetListener() {

    }

    /**
     * Each getter runs findViewById on every call and caches nothing. The id must exist in
     * activity_chat, or the non-null return type fails.
     */
    fun getChatRootContainer(): LinearLayout  = findViewById(R.id.chat_root_container)
    fun getChatRecyclerView(): RecyclerView    = findViewById(R.id.chat_recycler)
    fun getChatSendBtn(): FloatingActionButton    = findViewById(R.id.chat_send_btn)
    fun getChatInput(): EditText   = findViewById(R.id.chat_input)
    fun getChatCameraBtn(): ImageView   = findViewById(R.id.chat_camera_btn)
    fun getChatGalleryBtn(): ImageView  = findViewById(R.id.chat_gallery_btn)
    fun getChatProgressbar(): ProgressBar  = findViewById(R.id.chat_progressbar)

    override fun init(savedInstanceState: Bundle?) {

        var api = ZopimChatApi.resume(this) //恢复chat如果在后台
        if (api.hasEnded()) { //如果被关闭开启
            api = ZopimChatApi.start(this)
        }

        // The model gets the application context rather than the activity.
        val model = ChatModel(
                chatApi    = api,
                dataSource = ZopimChatApi.getDataSource(),
                context    = applicationContext)
        // The view gets both the activity, for reaching its widgets, and the application context.
        val chatView = ChatView(chatActivity = this,context = this.applicationContext)

        mPresenter =  ChatPresenter(model = model,view = chatView)

        /**
         * 初始化
         */
        chatView.setPresenter(mPresenter)
        // The view is given the presenter before start runs, so anything start triggers on the
        // view can already reach it.
        mPresenter.start(this)

        ContentResizeHelper.attach(mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is torn down only after the framework's own destroy step has run.
        mPresenter.destroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The default back handling runs first, and only then is the presenter told about the back
        // press.
        mPresenter.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //解析图片
        ImagePicker.getInstance().handleResult(mActivity, requestCode, resultCode, data,
                object : ResultListener{
                    // The picker may pass null or an empty list, and in that case nothing is sent.
                    override fun update(imageList: MutableList<Image>?) {
                        if(!imageList.isNullOrEmpty()){
                            // Only the first picked image is sent, so any further selections are
                            // dropped.
                            mPresenter.sendImage(File(imageList[0].path))
                        }

                    }
                })
    }
}
