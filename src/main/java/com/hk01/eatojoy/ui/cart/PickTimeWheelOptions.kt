/*
 * Drives two linked picker wheels, a day wheel and an hour wheel whose entries depend on the
 * chosen day. setPicker stores both lists, fills each wheel and attaches the day listener. When
 * the day changes, the hour wheel is refilled from the matching inner list, and the change
 * listener, if one is set, gets the new day index with hour 0.
 */
package com.hk01.eatojoy.ui.cart

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.lib.WheelView
import com.bigkoo.pickerview.listener.OnItemSelectedListener

import java.util.ArrayList

class PickTimeWheelOptions(private val wvDay: WheelView, private val wvHour: WheelView) {
    private var optionsSelectChangeListener: OnOptionsSelectChangeListener? = null
    private var mOptions1Items: List<String> = ArrayList()
    private var mOptions2Items: List<List<String>> = emptyList()

    fun setPicker(dayList: List<String>, hourList: List<List<String>>, option1Index: Int, option2Index: Int) {
        this.mOptions1Items = dayList
        this.mOptions2Items = hourList
        wvDay.adapter = ArrayWheelAdapter(dayList)
        wvDay.currentItem = option1Index
        // hourList needs an entry at option1Index; for example, option1Index 2 shows hourList[2].
        wvHour.adapter = ArrayWheelAdapter(hourList[option1Index])
        wvHour.currentItem = option2Index
        wvDay.setIsOptions(true)
        wvHour.setIsOptions(true)
        // Only the day wheel has a listener, so scrolling the hour wheel reports nothing here.
        wvDay.setOnItemSelectedListener(wheelListenerOption1)
    }

    fun setCyclic(isCyclic: Boolean) {
        wvDay.setCyclic(isCyclic)
        wvHour.setCyclic(isCyclic)
    }


    // Reloads the hour wheel for the selected day and resets it to the first hour
    private val wheelListenerOption1 = OnItemSelectedListener { index ->
        wvHour.adapter = ArrayWheelAdapter(mOptions2Items[index])
        // Resetting keeps an hour index from the previous day out of a new list that may be
        // shorter.
        wvHour.currentItem = 0
        optionsSelectChangeListener?.onOptionsSelectChanged(index, 0)
    }

    interface OnOptionsSelectChangeListener {
        fun onOptionsSelectChanged(options1: Int, options2: Int);
    }
}
