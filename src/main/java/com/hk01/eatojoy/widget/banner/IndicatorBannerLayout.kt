/*
 * Stacks a horizontal RecyclerView and an indicator LinearLayout in a FrameLayout, with the
 * indicator drawn on top at the bottom edge. A Handler reposts autoPlay every interval
 * milliseconds, and each run advances currentPage and scrolls. The adapter's data observer
 * rebuilds one dot per item, and a scroll listener syncs currentPage with the page that settles
 * after a swipe. Touches, attach and detach pause and resume the loop.
 */
package com.hk01.eatojoy.widget.banner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.hk01.eatojoy.utils.SystemBarUtils

/**
 * A paged horizontal banner over any RecyclerView adapter, with a row of dots showing the
 * current page. It turns to the next page every few seconds (back to the first after the last)
 * and pauses while touched.
 */
class IndicatorBannerLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val recyclerView = RecyclerView(context)
    private val indicator = LinearLayout(context)
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val handler = Handler(Looper.getMainLooper())
    private var adapter: RecyclerView.Adapter<*>? = null
    /**
     * Index of the highlighted dot; refreshIndicator keeps it below the item count.
     */
    private var currentPage = 0
    /**
     * Read on every repost, so a new value applies from the next scheduled run.
     */
    var interval = 3000L

    private val autoPlay = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 1) {
                // Example with 3 items: page 2 gives next 0, which jumps there without animation
                // instead of smooth-scrolling back across every page, while pages 0 and 1 advance
                // smoothly.
                val next = (currentPage + 1) % count
                if (next == 0) recyclerView.scrollToPosition(0) else recyclerView.smoothScrollToPosition(next)
                // The dot moves at once; the scroll listener confirms the page when the scroll
                // settles.
                setCurrentPage(next)
            }
            // The loop reposts even with 0 or 1 items, so it resumes turning pages once the
            // adapter gains more.
            handler.postDelayed(this, interval)
        }
    }

    /**
     * Item changes and moves keep the item count, so only these three callbacks rebuild the dots.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = refreshIndicator()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = refreshIndicator()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = refreshIndicator()
    }

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // The snap helper makes flings and drags settle on a single item.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // NO_POSITION means no item is fully visible, and currentPage then keeps its
                    // value.
                    val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (position != RecyclerView.NO_POSITION) setCurrentPage(position)
                }
            }
        })
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.orientation = LinearLayout.HORIZONTAL
        indicator.gravity = Gravity.CENTER
        val indicatorParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        indicatorParams.bottomMargin = SystemBarUtils.dpToPx(8f)
        addView(indicator, indicatorParams)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // Registering the same observer twice on one adapter throws, so for the same adapter only
        // the dots are refreshed.
        if (this.adapter === adapter) {
            refreshIndicator()
            return
        }
        // Detaching from the old adapter stops its changes from rebuilding these dots.
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        this.adapter = adapter
        adapter.registerAdapterDataObserver(dataObserver)
        recyclerView.adapter = adapter
        // A new adapter starts from its first page, with autoplay restarted.
        currentPage = 0
        refreshIndicator()
        startAutoPlay()
    }

    fun startAutoPlay() {
        // Removing first keeps at most one run pending and restarts the full interval, e.g. after
        // a touch ends.
        handler.removeCallbacks(autoPlay)
        handler.postDelayed(autoPlay, interval)
    }

    fun stopAutoPlay() {
        handler.removeCallbacks(autoPlay)
    }

    private fun refreshIndicator() {
        val count = adapter?.itemCount ?: 0
        indicator.removeAllViews()
        // Example: on page 4 when the list shrinks to 3 items, the page resets to 0.
        if (currentPage >= count) currentPage = 0
        indicator.visibility = if (count > 1) View.VISIBLE else View.GONE
        val size = SystemBarUtils.dpToPx(6f)
        // 3 dp on each side puts 6 dp between neighbouring dots.
        val margin = SystemBarUtils.dpToPx(3f)
        for (i in 0 until count) {
            val dot = View(context)
            val params = LinearLayout.LayoutParams(size, size)
            params.leftMargin = margin
            params.rightMargin = margin
            indicator.addView(dot, params)
        }
        updateDots()
    }

    private fun setCurrentPage(page: Int) {
        currentPage = page
        updateDots()
    }

    private fun updateDots() {
        for (i in 0 until indicator.childCount) {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            // 0x80FFFFFF is white at about half opacity, which dims the other dots.
            shape.setColor(if (i == currentPage) Color.WHITE else 0x80FFFFFF.toInt())
            indicator.getChildAt(i).background = shape
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Handled at dispatch, before children see the event, so the pause holds even when the
            // RecyclerView consumes the touch; super still delivers it.
            MotionEvent.ACTION_DOWN -> stopAutoPlay()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoPlay()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (adapter != null) startAutoPlay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the pending run keeps the Handler from firing for a detached view.
        stopAutoPlay()
    }
}
