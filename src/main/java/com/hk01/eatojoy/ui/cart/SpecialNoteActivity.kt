/*
 * Lets the user edit an order's special note and hands the trimmed text back to the caller.
 * launchForResult passes the existing note under KEY_ORDER_NOTE, and init prefills the field and
 * caps it at 200 characters. Either the title bar's complete button or the keyboard's done action
 * returns the text under KEY_RESULT_NOTE with RESULT_OK. A keyboard watcher on the content view
 * shows the cursor once the keyboard opens, and its listener is removed in onDestroy.
 */
package com.hk01.eatojoy.ui.cart

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.KeyboardUtils
import com.hk01.eatojoy.utils.SoftKeyboardStateWatcher
import kotlinx.android.synthetic.main.activity_special_note.*

class SpecialNoteActivity : BaseActivity<BasePresenter<SpecialNoteActivity>>() {

    // Created in init. onDestroy reads it, so init must have run before the activity is destroyed.
    private lateinit var softKeyboardStateWatcher: SoftKeyboardStateWatcher

    private val softKeyboardStateListener = object : SoftKeyboardStateWatcher.KeyboardListener() {
        override fun onKeyboardShown(keyboardHeightInPx: Int) {
            super.onKeyboardShown(keyboardHeightInPx)
            et_special_note.isCursorVisible = true
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_special_note
    }

    override fun initGetData() {

    }

    override fun init(savedInstanceState: Bundle?) {
        special_note_title_bar.setDividerLine(View.GONE)
        special_note_title_bar.setLeftBtnBackClick()
        special_note_title_bar.setRightBtnTxtColor(R.color.color_fa5575)
        val keyOrderNote = intent.extras?.getString(KEY_ORDER_NOTE) ?: ""

        if (!TextUtils.isEmpty(keyOrderNote)) {
            et_special_note.setText(keyOrderNote)
            et_special_note.setSelection(keyOrderNote.length)
            // On a prefilled note, the cursor stays hidden until the keyboard-shown callback turns
            // it back on.
            et_special_note.isCursorVisible = false
        }

        et_special_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))

        val activityRootView = window.decorView
                .findViewById<View>(android.R.id.content)
        softKeyboardStateWatcher = SoftKeyboardStateWatcher(activityRootView)
        softKeyboardStateWatcher.addListener(softKeyboardStateListener)
    }

    override fun widgetListener() {
        special_note_title_bar.setRightTextResClick(R.string.complete, View.OnClickListener { setActivityResult(et_special_note.text.toString().trim()) })
        // Only the done action is consumed; returning false leaves all other actions to the
        // default handling.
        et_special_note.setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setActivityResult(textView.text.toString().trim())
                true
            } else {
                false
            }
        })
    }

    private fun setActivityResult(result: String?) {
        val intentNote = intent.extras?.getString(KEY_ORDER_NOTE) ?: ""
        // Nothing happens when both the new text and the original note are empty, and the screen
        // stays open. An empty result with a non-empty original is still returned, so a cleared
        // note is reported.
        if (TextUtils.isEmpty(result) && TextUtils.isEmpty(intentNote)) {
            return
        }
        KeyboardUtils.hideKeyboard(this)
        // The result is put on the incoming intent, so it also carries the original KEY_ORDER_NOTE
        // extra.
        intent.putExtra(KEY_RESULT_NOTE, result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        softKeyboardStateWatcher.removeListener(softKeyboardStateListener)
        super.onDestroy()
    }

    companion object {

        const val KEY_ORDER_NOTE = "key_order_note"
        const val KEY_RESULT_NOTE = "key_result_note"

        fun launchForResult(context: Context, note: String, requestCode: Int) {
            val bundle = Bundle()
            bundle.putString(KEY_ORDER_NOTE, note)
            ActivityNavigator.startActivityForResult(context, SpecialNoteActivity::class.java, bundle, requestCode)
        }
    }
}
