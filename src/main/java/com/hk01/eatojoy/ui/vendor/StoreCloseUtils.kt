/*
 * Sets which of two views is visible from a store's operating status, and for a resting store
 * fills the hint text with its opening hours, parsed from a comma-separated list of start~end
 * ranges.
 */
package com.hk01.eatojoy.ui.vendor

import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R

class StoreCloseUtils {


    companion object {
        fun vendorIsClose(view:View,textView:TextView,operatingStatus:Int,businessTime:String){
            // Only codes 0, 1 and 2 change anything; any other code leaves both views with the
            // visibility they already had.
            when(operatingStatus){
                //暂停营业
                0 -> {
                    textView.visibility=View.VISIBLE
                    view.visibility= View.GONE
                    textView.text=textView.resources.getString(R.string.store_suspend_hint)
                }
                //营业进行中
                1 -> {
                    textView.visibility=View.GONE
                    view.visibility= View.VISIBLE
                }
                //店铺休息
                2 -> {
                    textView.visibility=View.VISIBLE
                    view.visibility= View.GONE
                    // A null or empty time string gets the generic closed text with no hours in
                    // it.
                    if (businessTime.isNullOrEmpty()) textView.text=textView.resources.getString(R.string.store_dialog_hint_close)
                    else{
                     // Example: "10:00~14:00,17:00~22:00" gives two segments and passes 10:00,
                     // 14:00, 17:00 and 22:00 to the segment text; one segment fills two
                     // arguments, and three or more segments fall back to the generic closed text.
                     val businessTimes=   businessTime.split(",")
                        if (businessTimes.size==1){
                            val businessTimesSun=businessTimes[0].split("~")
                            textView.text=textView.resources.getString(R.string.store_close_time_hint,businessTimesSun[0],businessTimesSun[1])
                        } else if (businessTimes.size==2){
                            val businessTimesSun=businessTimes[0].split("~")
                            val businessTimesSun1=businessTimes[1].split("~")
                            textView.text=textView.resources.getString(R.string.store_close_segment_hint,businessTimesSun[0],businessTimesSun[1],businessTimesSun1[0],businessTimesSun1[1])
                        }else textView.text=textView.resources.getString(R.string.store_dialog_hint_close)
                    }
                }
                else -> {}
            }
        }
    }
}
