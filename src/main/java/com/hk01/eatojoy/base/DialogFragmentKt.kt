/*
 * Adds the dialog fragment only if the activity isn't finishing and the fragment isn't already
 * added, committing with state loss allowed, then returns it unchanged.
 */
package com.hk01.eatojoy.base

import android.support.v7.app.AppCompatActivity

fun showDialogFragment(activity: AppCompatActivity, dialogFragment: BaseDialogFragment?, tag: String): BaseDialogFragment? {
    val fragmentManager = activity.supportFragmentManager
    if (!activity.isFinishing && dialogFragment != null && !dialogFragment.isAdded) {
        fragmentManager.beginTransaction().add(dialogFragment, tag).commitAllowingStateLoss()
    }
    return dialogFragment
}
