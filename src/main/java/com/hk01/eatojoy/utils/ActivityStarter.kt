package com.hk01.eatojoy.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * Same starting rules as ActivityNavigator, under the names the vendor screens use.
 */
object ActivityStarter {

    @JvmStatic
    fun start(context: Context, clazz: Class<*>, bundle: Bundle?) =
            ActivityNavigator.startActivity(context, clazz, bundle)

    @JvmStatic
    fun startForResult(activity: Activity, clazz: Class<*>, bundle: Bundle?, requestCode: Int) =
            ActivityNavigator.startActivityForResult(activity, clazz, bundle, requestCode)

    @JvmStatic
    fun startFromFragmentForResult(fragment: Fragment, clazz: Class<*>, bundle: Bundle?, requestCode: Int) =
            ActivityNavigator.startActivityForResult(fragment, clazz, bundle, requestCode)
}
