/*
 * Hosts the search screen: the activity uses the shared activity_comm layout, places a
 * SearchFragment in its fl_container and tints the status bar, while its remaining hooks are
 * empty.
 */
package com.hk01.eatojoy.ui.search

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.utils.StatusBarUtil
import com.hk01.eatojoy.ui.main.fragment.SearchFragment
import com.hk01.eatojoy.utils.ActivityNavigator

class SearchActivity : CommonActivity() {

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, SearchActivity::class.java)
        }
    }


    override fun initGetData() {
        // Each call replaces whatever fl_container holds with a new SearchFragment instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, SearchFragment())
            .commit()
    }

    override fun init(savedInstanceState: Bundle?) {
        // From API 23 (M) the status bar is white; older versions get status_color_low instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColorRes(this, R.color.white)
        } else {
            StatusBarUtil.setStatusBarColorRes(this, R.color.status_color_low)
        }
    }

    override fun initViews() {
    }

    override fun initPresenter() {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_comm
    }

    override fun widgetListener() {
    }


}
