/*
 * Shows a full-screen, swipeable onboarding sequence of four images and then hands off to the main
 * screen. init builds one page view per image up front and serves those same views through a
 * ViewPager adapter. A page listener swaps the skip button for the begin button on the last page.
 * Both buttons set the "indicator" flag that SplashActivity checks to decide whether to show this
 * guide, log an analytics event, drop fullscreen and launch MainActivity.
 */
package com.hk01.eatojoy.ui.splash

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.UserSessionStore
import kotlinx.android.synthetic.main.act_welcome.*

/**
 * Activity for guide images
 */
class GuideActivity : CommonActivity() {
    // The order here is the page order; the last entry's index, imgs.size - 1, is the page that
    // shows the begin button.
    private val imgs = intArrayOf(R.mipmap.img_onboarding_1, R.mipmap.img_onboarding_2, R.mipmap.img_onboarding_3, R.mipmap.img_onboarding_4)

    // init fills this with one inflated page per image, index-aligned with imgs; the adapter reads
    // it, so init must run before paging starts.
    private val views = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // setup runs ahead of super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }
    companion object {
        /**
         * Starts the guide and, when the caller is an Activity, finishes that caller; a plain
         * non-Activity context only starts the guide.
         */
        fun launchAndFinish(context: Context) {
            ActivityNavigator.startActivity(context, GuideActivity::class.java)
            (context as? Activity)?.finish()
        }
    }

    override fun getContentViewId() = R.layout.act_welcome

    override fun initPresenter() {
    }

    override fun initViews() {
        setSwipeBackEnable(false)
    }

    override fun initGetData() {

    }

    // Skip and begin do the same work and differ only in the tracked action name, so a change to
    // one usually belongs in both.
    override fun widgetListener() {
        txt_skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 跳过
                UserSessionStore.putFlag("indicator", true)
                PiwikTracker.trackEvent("eatojoy_landing", "skip")
                // Clears the fullscreen state from onCreate before the main screen is launched.
                resetFlag()
                MainActivity.launch(mActivity, false)
            }
        })
        txt_begin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                UserSessionStore.putFlag("indicator", true)
                PiwikTracker.trackEvent("eatojoy_landing", "finish")
                resetFlag()
                MainActivity.launch(mActivity, false)
            }
        })
    }

    override fun init(savedInstanceState: Bundle?) {
        for (i in imgs.indices) {
            // The view is inflated with a null parent; the pager attaches it later in
            // instantiateItem.
            val view = View.inflate(mActivity, R.layout.tem_guide, null)
            view.findViewById<ImageView>(R.id.img_guide).setImageResource(imgs[i])
            views.add(view)
        }
        viewpager.adapter = object : PagerAdapter() {

            override fun getCount(): Int {
                return views.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Pages are keyed by the view itself, because instantiateItem returns the same
                // view it added.
                return view === obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = views[position]
                // The cached view for this position is attached to the pager and returned as its
                // own key.
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // With four images, position 3 is the last page: it tracks the view event, hides
                // skip and shows begin. Any earlier page reverses that, so swiping back brings
                // skip back.
                if (position == imgs.size -1) {
                    PiwikTracker.trackEvent("eatojoy_landing", "view")
                    txt_skip.setVisibility(View.GONE)
                    txt_begin.setVisibility(View.VISIBLE)
                } else {
                    txt_skip.setVisibility(View.VISIBLE)
                    txt_begin.setVisibility(View.GONE)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    // FORCE_NOT_FULLSCREEN is set with itself as the mask, so FLAG_FULLSCREEN from onCreate stays
    // set while this flag overrides it.
    private fun resetFlag() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
    }
}
