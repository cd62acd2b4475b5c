/*
 * Shows an invite screen whose button shares a title, content and url as plain text. launch packs
 * the three strings under fixed keys, initGetData reads them back, and the click listener joins
 * them into one message.
 */
package com.hk01.eatojoy.ui.setting.activity

import android.content.Context
import android.os.Bundle
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.ShareUtils
import kotlinx.android.synthetic.main.activity_invite_friend.*

class InviteFriendActivity : BaseActivity<BasePresenter<*>>() {

    private var title: String? = null
    private var content: String? = null
    private var url: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_invite_friend
    }

    override fun initGetData() {
        // These keys must match the ones launch writes; a missing extra leaves the field null.
        title = intent.extras?.getString("title")
        content = intent.extras?.getString("content")
        url = intent.extras?.getString("url")
    }

    override fun widgetListener() {

        tv_invite.setOnClickListener {
            // The title is followed by a newline, but content and url are joined with no
            // separator, and a null field appears as the text null.
            ShareUtils.shareText(mActivity, "", "$title\n" + content + url)
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        title_view.setLeftBtnBackClick()
    }

    companion object {
        fun launch(context: Context, title: String?,
                   content: String?, url: String?) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putString("url", url)
            ActivityNavigator.startActivity(context, InviteFriendActivity::class.java, bundle)
        }
    }
}
