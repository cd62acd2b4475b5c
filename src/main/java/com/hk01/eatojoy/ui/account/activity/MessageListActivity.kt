/*
 * Shows the message list by placing a fragment built by MessageFragmentFactory into the shared
 * activity_comm layout. Other screens open it through launch, and every other lifecycle hook is
 * left empty.
 */
package com.hk01.eatojoy.ui.account.activity

import android.content.Context
import android.os.Bundle
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.ui.main.fragment.MessageFragmentFactory
import com.hk01.eatojoy.utils.ActivityNavigator

class MessageListActivity : CommonActivity() {

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context,MessageListActivity::class.java)
        }
    }

    override fun initPresenter() {
    }

    override fun initViews() {

    }

    override fun getContentViewId(): Int {
        return R.layout.activity_comm
    }

    override fun init(savedInstanceState: Bundle?) {

    }

    /**
     * Using replace rather than add means any fragment already in fl_container is removed instead
     * of being stacked under the new one.
     */
    override fun initGetData() {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_container, MessageFragmentFactory.create()
                )
                .commit()
    }

    override fun widgetListener() {
    }


}
