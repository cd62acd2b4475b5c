/*
 * Subclasses implement the five hooks and override none of the lifecycle methods. Each hook may
 * rely on what the earlier ones set up; for example, initData can use the views found in
 * initViews.
 */
package com.hk01.eatojoy.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the app's dialog fragments: the style is set on create, the layout from
 * getResLayoutId() is inflated and handed to initViews, then initData runs; the window
 * parameters are applied once the dialog exists, in onStart.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun initStyle()

    abstract fun getResLayoutId(): Int

    abstract fun initViews(view: View)

    abstract fun initData()

    abstract fun setDialogParams(dialog: Dialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the DialogFragment builds its dialog, so a style set here (for example
        // with setStyle) is in place when the dialog is created.
        initStyle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the DialogFragment adds the returned view to the dialog
        // itself.
        val view = inflater.inflate(getResLayoutId(), container, false)
        initViews(view)
        initData()
        return view
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is shown embedded rather than as a dialog, and
        // setDialogParams is then skipped.
        dialog?.let { setDialogParams(it) }
    }
}
