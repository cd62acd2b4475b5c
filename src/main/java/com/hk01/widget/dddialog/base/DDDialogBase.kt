/*
 * Base for the library's dialogs. The constructor inflates the layout, makes it the content, ties
 * the dialog to the activity and then calls initView with the inflated root.
 */
package com.hk01.widget.dddialog.base

import android.app.Activity
import android.app.Dialog
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View

/**
 * A dialog whose content is the given layout, inflated at construction so subclasses can set up
 * their views (initView) before show().
 */
open class DDDialogBase(val activity: Activity, @LayoutRes layout: Int, themeResId: Int) : Dialog(activity, themeResId) {

    init {
        val contentView = LayoutInflater.from(activity).inflate(layout, null)
        setContentView(contentView)
        setOwnerActivity(activity)
        // Runs inside the base constructor, before a subclass's own property initialisers, so an
        // override must not rely on its fields being set yet.
        initView(contentView)
    }

    open fun initView(contentView: View) {}

    /** Builder form of setCancelable, also for touches outside the dialog. */
    fun cancelable(flag: Boolean): DDDialogBase {
        setCancelable(flag)
        setCanceledOnTouchOutside(flag)
        return this
    }

    /** The content layout always holds the views subclasses look up. */
    override fun <T : View> findViewById(@IdRes id: Int): T = super.findViewById<T>(id)!!

}
