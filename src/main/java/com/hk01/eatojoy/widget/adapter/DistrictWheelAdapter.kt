/*
 * Feeds a picker wheel from a replaceable list of districts and tolerates a null list: the count
 * is then 0, lookups give a blank District and indexOf returns 0.
 */
package com.hk01.eatojoy.widget.adapter

import com.bigkoo.pickerview.adapter.WheelAdapter
import com.hk01.eatojoy.model.DistrictModel

class DistrictWheelAdapter(var datas: List<DistrictModel.District>?) : WheelAdapter<DistrictModel.District> {

    override fun getItem(index: Int): DistrictModel.District {
        // A null list or null element gives a new empty District. An index outside the list still
        // throws.
        return if (datas != null && datas?.get(index) != null) datas!![index] else DistrictModel.District()
    }

    override fun getItemsCount(): Int = datas?.size ?: 0

    // Returns the item count when no match is found
    override fun indexOf(o: DistrictModel.District): Int {
        // Example: for [A, B, C], an entry equal to B gives 1 and no match gives 3.
        var index = 0
        datas?.forEach {
            // Matching uses District equality, and the first equal entry wins.
            if (it == o) return index
            index++
        }
        return index
    }

}
