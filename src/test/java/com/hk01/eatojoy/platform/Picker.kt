/*
 * Turns queued start requests into running activities and plays back their results. open pulls
 * intents from the supplied source until one names the wanted class, then builds and sets up that
 * activity. It keeps the intent with its controller in a Screen. returnTo later delivers that
 * Screen's result to its caller and tears it down, so each open must be paired with a returnTo
 * once the screen finishes.
 */
package com.hk01.eatojoy.platform

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the screens the picker starts for a result, and hands each result back to the screen that asked. */
class Picker(private val next: () -> Intent?) {

    /**
     * The starting intent is kept because receiveResult matches the result to the request it
     * answers.
     */
    class Screen<T : Activity>(val controller: ActivityController<T>, val intent: Intent) {
        /**
         * A getter, so after the controller recreates the activity this returns the new instance.
         */
        val activity: T get() = controller.get()
    }

    fun <T : Activity> open(type: Class<T>): Screen<T> {
        var intent = next()
        // Intents for other classes are consumed and dropped. If the source runs dry first, intent
        // is null and the `!!` below throws.
        while (intent != null && intent.component?.className != type.name) intent = next()
        return Screen(Robolectric.buildActivity(type, intent!!).setup(), intent)
    }

    /** The finished screen's result goes back to the one that started it, and the finished one is destroyed. */
    fun <T : Activity> returnTo(caller: Activity, finished: Screen<T>) {
        val shadow = shadowOf(finished.activity)
        // Precondition: the screen must have called finish, or its result code and intent are not
        // final.
        check(finished.activity.isFinishing) { finished.activity.javaClass.simpleName + " has not finished" }
        // The caller gets the result code and data exactly as the finished screen set them.
        shadowOf(caller).receiveResult(finished.intent, shadow.resultCode, shadow.resultIntent)
        // The finished screen is torn down in the normal lifecycle order, pause → stop → destroy.
        finished.controller.pause().stop().destroy()
    }

    companion object {
        fun cell(list: RecyclerView, position: Int): View {
            // The list is laid out at 1080×1920 first. Without measure and layout no view holders
            // are bound, and the lookup would return null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // The `!!` fails if the position is not bound within that 1080×1920 area.
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
    }
}
