/*
 * Lets the user pick a day and a time slot on two wheels inside a bottom dialog. One of three
 * setters fills days and times, and stores the indices to preselect. The two lists are parallel:
 * times[i] holds the slots of days[i]. The wheels exist only between initViews and onDestroyView,
 * so showWheels draws only in that window, and data set before the view exists is drawn later by
 * initData. Confirm reads both wheels' current positions and passes the indices and their matching
 * labels to the listener.
 */
package com.hk01.eatojoy.ui.cart

import android.app.Dialog
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseDialogFragment

/**
 * Bottom sheet with a day wheel and a time wheel for the pick-up time. The day wheel refills the
 * time wheel; confirm reports both indices and labels.
 */
class PickTimeDialogFragment : BaseDialogFragment() {

    /**
     * This is optional; without it, confirm only dismisses the dialog.
     */
    private var onPickTimeListener: OnPickTimeListener? = null
    private val days = ArrayList<String>()
    /**
     * Parallel to days. Each entry is a new ArrayList copy of that day's slots, so later changes
     * to the caller's lists do not reach the wheels.
     */
    private val times = ArrayList<List<String>>()
    /**
     * Positions the wheels start on the next time showWheels runs.
     */
    private var selectDay = 0
    private var selectHour = 0
    private var wvDay: WheelView? = null
    private var wvHour: WheelView? = null

    fun setOnPickTimeListener(listener: OnPickTimeListener) {
        onPickTimeListener = listener
    }

    /**
     * vendorType 1: the map's keys in order are the days, each with its own times.
     */
    fun setDayTimeData(map: Map<String, List<String>>, selectDay: Int, selectHour: Int) {
        days.clear()
        times.clear()
        // Days appear in the map's own iteration order, so the kind of map the caller passes
        // decides the order of the days.
        map.forEach { (day, dayTimes) ->
            days.add(day)
            times.add(ArrayList(dayTimes))
        }
        setSelection(selectDay, selectHour)
    }

    /**
     * The first day takes todayTimeList when it has slots, every other day timeList.
     */
    fun setDailyData(dayList: List<String>, todayTimeList: List<String>, timeList: List<String>,
                     selectDay: Int, selectHour: Int, vendorType: Int) {
        days.clear()
        times.clear()
        dayList.forEachIndexed { index, day ->
            days.add(day)
            // For example, with dayList [a, b] and an empty todayTimeList, both days get timeList.
            times.add(ArrayList(if (index == 0 && todayTimeList.isNotEmpty()) todayTimeList else timeList))
        }
        setSelection(selectDay, selectHour)
    }

    /**
     * options2Item holds the times of the day at the same index of options1Item.
     */
    fun setWeeklyData(options1Item: List<String>, options2Item: List<List<String>>,
                      selectDay: Int, selectHour: Int, vendorType: Int) {
        days.clear()
        times.clear()
        days.addAll(options1Item)
        // Each day's slots are copied into times at the same index as that day's label in days.
        options2Item.forEach { times.add(ArrayList(it)) }
        setSelection(selectDay, selectHour)
    }

    private fun setSelection(selectDay: Int, selectHour: Int) {
        this.selectDay = selectDay
        this.selectHour = selectHour
        // Already on screen: show the new data at once.
        showWheels()
    }

    private fun showWheels() {
        // Before initViews or after onDestroyView both wheels are null and nothing is drawn;
        // initData draws once the views exist.
        val day = wvDay ?: return
        val hour = wvHour ?: return
        // On every call the two wheels are bound to a new PickTimeWheelOptions, using the current
        // lists and the stored selection.
        PickTimeWheelOptions(day, hour).apply {
            setPicker(days, times, selectDay, selectHour)
            setCyclic(false)
        }
    }

    override fun initStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomFragmentDialogWithAnim)
    }

    override fun getResLayoutId(): Int {
        return R.layout.dialog_pick_time
    }

    override fun initViews(view: View) {
        wvDay = view.findViewById(R.id.wv_pick_day)
        wvHour = view.findViewById(R.id.wv_pick_hour)
        view.findViewById<TextView>(R.id.tv_pick_time_cancel)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_pick_time_confirm)?.setOnClickListener {
            // Falls back to index 0 if a wheel view is gone.
            val dayIndex = wvDay?.currentItem ?: 0
            val hourIndex = wvHour?.currentItem ?: 0
            // The time label comes from the chosen day's own slot list, not from a shared list.
            onPickTimeListener?.onPickTime(dayIndex, days[dayIndex], hourIndex, times[dayIndex][hourIndex])
            dismiss()
        }
    }

    override fun initData() {
        showWheels()
    }

    /**
     * Full width at the bottom of the screen.
     */
    override fun setDialogParams(dialog: Dialog) {
        // A tap outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that showWheels stops drawing once the view is destroyed, and the fragment no
        // longer holds the old views.
        wvDay = null
        wvHour = null
    }

    interface OnPickTimeListener {
        /**
         * index1 and option1 are the day's position and label; index2 and option2 are the slot's
         * position and label within that day.
         */
        fun onPickTime(index1: Int, option1: String, index2: Int, option2: String)
    }
}
