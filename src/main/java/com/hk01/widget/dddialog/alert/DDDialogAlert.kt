/*
 * An alert dialog on DDDialogBase with the alert layout: a title, a content text and a left and
 * right button. Each setter changes one of those views and returns the same dialog, so calls can
 * be chained. initView makes this object the click handler of both buttons. A click dismisses the
 * dialog, then tells the listener from setOnClickCallBack which side was pressed.
 */
package com.hk01.widget.dddialog.alert

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.hk01.widget.dddialog.R
import com.hk01.widget.dddialog.base.DDDialogBase

open class DDDialogAlert(activity: Activity, themeResId: Int) : DDDialogBase(activity, R.layout.dddialog_layout_alert, themeResId), View.OnClickListener {

    /**
     * Stays null until setOnClickCallBack is called; clicks still dismiss the dialog without it.
     */
    private var listener: OnAlertClickListener? = null

    interface OnAlertClickListener {
        fun onLeftClick(dialog: DDDialogAlert)
        fun onRightClick(dialog: DDDialogAlert)
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        findViewById<TextView>(R.id.tv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)
    }

    /**
     * Null, empty or whitespace-only text hides the title with GONE, so it takes no space; for
     * example "  " hides it and "Hi" shows it.
     */
    fun setAlertTitle(s: String?): DDDialogAlert {
        if (s.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = s
        }
        return this
    }

    /**
     * Unlike the String overload, this one always shows the title, even if the resource text is
     * blank.
     */
    fun setAlertTitle(@StringRes stringRes: Int): DDDialogAlert {
        findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).setText(stringRes)
        return this
    }

    /**
     * The argument is a color resource id, turned into a color value with ContextCompat.getColor
     * against the activity, so an ARGB value must not be passed here.
     */
    fun setTitleTextColor(@ColorRes color: Int): DDDialogAlert {
        findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(activity, color))
        return this
    }

    /**
     * Same blank rule as setAlertTitle: blank content is hidden with GONE.
     */
    fun setContent(s: CharSequence?): DDDialogAlert {
        if (s.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        } else{
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_content).text = s
        }
        return this
    }

    fun setContentTextColor(@ColorRes color: Int): DDDialogAlert {
        findViewById<TextView>(R.id.tv_content).setTextColor(ContextCompat.getColor(activity, color))
        return this
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the left button keeps its space in the layout.
     */
    fun setLeftVisible(visible: Boolean): DDDialogAlert {
        when (visible) {
            true -> findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
            false -> findViewById<TextView>(R.id.tv_left).visibility = View.INVISIBLE
        }

        return this
    }

    fun setLeftBtnColor(@ColorRes color: Int): DDDialogAlert {
        findViewById<TextView>(R.id.tv_left).setTextColor(ContextCompat.getColor(activity, color))
        return this
    }

    fun setLeftBtnContent(leftText: String): DDDialogAlert {
        findViewById<TextView>(R.id.tv_left).text = leftText
        return this
    }

    fun setRightBtnColor(@ColorRes color: Int): DDDialogAlert {
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(activity, color))
        return this
    }

    fun setRightBtnContent(rightText: String): DDDialogAlert {
        findViewById<TextView>(R.id.tv_right).text = rightText
        return this
    }

    /**
     * These getters expose the views for styling that the setters do not cover.
     */
    fun getTitleView(): TextView {
        return findViewById(R.id.tv_title)
    }

    fun getContentView(): TextView {
        return findViewById(R.id.tv_content)
    }

    fun getLeftView(): TextView {
        return findViewById(R.id.tv_left)
    }

    fun getRightView(): TextView {
        return findViewById(R.id.tv_right)
    }

    fun setOnClickCallBack(listener: OnAlertClickListener): DDDialogAlert {
        this.listener = listener
        return this
    }

    /**
     * The dialog is dismissed before the listener is called. A null view or any other id does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_left -> {
                this.dismiss()
                listener?.onLeftClick(this)
            }
            R.id.tv_right -> {
                this.dismiss()
                listener?.onRightClick(this)
            }
        }
    }
}
