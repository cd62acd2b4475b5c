/*
 * A refresh header built in code: a horizontal row holding a 20 dp ProgressBar and a 13 sp label
 * in color_999999, centred in an area 60 dp tall. The refresh layout calls onStateChanged as the
 * pull progresses, which swaps the label text and shows the spinner only while refreshing. It
 * calls onFinish when refreshing ends, which hides the spinner and shows the result.
 */
package com.hk01.eatojoy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.utils.SystemBarUtils
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * The app's pull-to-refresh header: a spinner beside a line of state text.
 */
class EatToJoyHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val progressView = ProgressBar(context)
    private val titleView = TextView(context)

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER
        val size = SystemBarUtils.dpToPx(20f)
        content.addView(progressView, LinearLayout.LayoutParams(size, size))
        val titleParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.leftMargin = SystemBarUtils.dpToPx(8f)
        titleView.textSize = 13f
        titleView.setTextColor(context.resources.getColor(R.color.color_999999))
        content.addView(titleView, titleParams)
        // RelativeLayout params with CENTER_IN_PARENT centre the row inside the header component.
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SystemBarUtils.dpToPx(60f))
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(content, params)
        // The 60 dp minimum height matches the height of the content row.
        minimumHeight = SystemBarUtils.dpToPx(60f)
        // The starting views match the None state before any callback arrives.
        progressView.visibility = GONE
        titleView.setText(R.string.refresh_header_pulling)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // States not listed, such as the finishing state, fall to the empty branch and leave the
        // views as onFinish or an earlier state set them.
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                progressView.visibility = GONE
                titleView.setText(R.string.refresh_header_pulling)
            }
            // The spinner stays as the pulling state left it, which is hidden.
            RefreshState.ReleaseToRefresh -> titleView.setText(R.string.refresh_header_release)
            RefreshState.RefreshReleased, RefreshState.Refreshing -> {
                progressView.visibility = VISIBLE
                titleView.setText(R.string.refresh_header_refreshing)
            }
            else -> {
            }
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        progressView.visibility = GONE
        titleView.setText(if (success) R.string.refresh_header_finish else R.string.refresh_header_failed)
        // The refresh layout waits this many milliseconds, keeping the result text visible, before
        // it closes the header.
        return 300
    }
}
