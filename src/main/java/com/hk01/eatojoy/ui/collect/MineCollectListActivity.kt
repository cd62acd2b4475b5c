/*
 * Hosts the user's collected-restaurant list: the activity supplies a generic container layout
 * and, once the base class asks for data, places a new CollectListFragment in it, so all list
 * behaviour lives in that fragment.
 */
package com.hk01.eatojoy.ui.collect

import android.content.Context
import android.os.Bundle
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.ui.collect.fragment.CollectListFragment
import com.hk01.eatojoy.utils.ActivityNavigator

/**
 * 我的收藏列表页面
 */
class MineCollectListActivity : CommonActivity() {

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, MineCollectListActivity::class.java)
        }
    }

    override fun initPresenter() {
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_comm
    }

    override fun widgetListener() {
    }

    override fun initViews() {
    }

    /**
     * The transaction uses replace rather than add, so calling it again leaves a single fragment
     * in fl_container.
     */
    override fun initGetData() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, CollectListFragment.newInstance())
                .commit()
    }

}
