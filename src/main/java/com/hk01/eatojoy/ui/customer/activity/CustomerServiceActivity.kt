/*
 * Shows the customer service options screen and records a tracking event when it opens. The
 * activity registers itself as the click listener for three views, and onClick picks the action by
 * view id. Online service records a click event and opens ChatActivity. Copy puts the customer
 * service email string on the clipboard and shows a toast. Common questions opens WebActivity with
 * fixed arguments.
 */
package com.hk01.eatojoy.ui.customer.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.TitleView

class CustomerServiceActivity : CommonActivity(), View.OnClickListener {

    override fun initPresenter() {
    }

    override fun initGetData() {
        findViewById<TitleView>(R.id.titleView).setLeftBtnBackClick()
    }

    override fun initViews() {
    }

    override fun getContentViewId(): Int  = R.layout.activity_customer_service

    override fun init(savedInstanceState: Bundle?) {
        PiwikTracker.trackCsView()
    }

    override fun widgetListener() {
        findViewById<TextView>(R.id.tv_common_question).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_customer_service).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or an id not listed here, matches no branch, so nothing happens.
        when (v?.id) {
            R.id.ll_customer_service ->{
                PiwikTracker.trackOnlineCsClick()
                ChatActivity.launch(mActivity)
            }
            R.id.ll_copy ->{
                val email = getString(R.string.customer_service_email)
                copy2Clipboard(email)
                // copy2Clipboard catches its own exceptions, so this toast follows every copy
                // attempt.
                ToastUtils.showResource(R.string.copy_success)
            }
            R.id.tv_common_question ->{
                // The empty string and "7" are passed to WebActivity exactly as written.
                WebActivity.launch(mActivity,"","7")
            }
        }
    }

    /**
     * 复制Item 内容
     */
    private fun copy2Clipboard(copyStr: String) {
        try {
            // "text" is the clip's label, and copyStr is the content that gets pasted.
            val clip = ClipData.newPlainText("text", copyStr)
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(clip)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Callers open this screen through ActivityNavigator rather than building the Intent
         * themselves.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, CustomerServiceActivity::class.java)
        }
    }
}
