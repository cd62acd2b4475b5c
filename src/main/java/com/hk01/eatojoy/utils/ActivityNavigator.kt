/*
 * Builds explicit intents for a class and copies the bundle into the extras when one is given.
 * startActivityForResult with a Context that is not an Activity falls back to a plain start, so no
 * result comes back. The Fragment variant delivers the result to that fragment's onActivityResult.
 */
package com.hk01.eatojoy.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * Starts activities with an optional extras bundle. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK; a request code is only honoured when an Activity or Fragment starts it.
 */
object ActivityNavigator {

    @JvmStatic
    @JvmOverloads
    fun startActivity(context: Context, clazz: Class<*>, bundle: Bundle? = null) {
        val intent = Intent(context, clazz)
        if (bundle != null) intent.putExtras(bundle)
        // Starting an activity from a non-Activity context such as the application requires
        // NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun startActivityForResult(context: Context, clazz: Class<*>, bundle: Bundle?, requestCode: Int) {
        if (context is Activity) {
            val intent = Intent(context, clazz)
            if (bundle != null) intent.putExtras(bundle)
            context.startActivityForResult(intent, requestCode)
        } else {
            startActivity(context, clazz, bundle)
        }
    }

    @JvmStatic
    fun startActivityForResult(fragment: Fragment, clazz: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent(fragment.context, clazz)
        if (bundle != null) intent.putExtras(bundle)
        // The result comes back to this fragment, which is how GoodsListFragment gets its 4096
        // reply.
        fragment.startActivityForResult(intent, requestCode)
    }

    /** Clears every activity above an existing instance of the target (or starts a fresh task stack). */
    @JvmStatic
    fun openClearTop(context: Context, clazz: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, clazz)
        if (bundle != null) intent.putExtras(bundle)
        // Without SINGLE_TOP, a standard-mode target found in the stack is finished and created
        // again with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
