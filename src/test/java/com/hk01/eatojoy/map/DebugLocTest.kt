package com.hk01.eatojoy.map

import android.view.View
import android.view.ViewGroup
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.ui.map.MapActivity
import org.junit.Test

class DebugLocTest : JobTest() {
    fun dump(v: View, d: Int) {
        println("DBG " + "  ".repeat(d) + v.javaClass.name + " id=" + (try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }) +
                " vis=" + v.visibility + " [" + v.left + "," + v.top + "," + v.width + "x" + v.height + "] tx=" + v.translationX + " a=" + v.alpha + " bg=" + v.background)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1)
    }

    @Test
    fun dumpMap() {
        MapActivity.launch(app, "102", "n", "a", "22.2802", "114.1837")
        val map = launch(MapActivity::class.java, nextStarted()!!)
        pass(500)
        dump(map.window.decorView, 0)
    }
}
