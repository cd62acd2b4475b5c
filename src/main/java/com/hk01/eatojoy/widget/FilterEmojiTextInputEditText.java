/*
 * A Material TextInputEditText that undoes any edit inserting a run of two or more characters in
 * which EmojiUtils finds an emoji. beforeTextChanged keeps a copy of the text, and onTextChanged
 * restores that copy when the inserted run matches, then puts the cursor at the end. The
 * isRestoring flag stops the callbacks raised by the restoring setText from overwriting the copy
 * or filtering again, and the first of them clears it.
 */
package com.hk01.eatojoy.widget;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.hk01.eatojoy.utils.EmojiUtils;

public class FilterEmojiTextInputEditText extends TextInputEditText {

    private boolean isRestoring;  //恢复
    private String savedText;     //保存的文本
    private int savedSelection;   //保存的选中

    public FilterEmojiTextInputEditText(Context context) {
        this(context, null);
    }

    public FilterEmojiTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher(context);
    }

    public FilterEmojiTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher(context);
    }

    private void setupTextWatcher(Context context) {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not taken while restoring, otherwise the copy would become the text being thrown
                // away.
                if (!isRestoring) {
                    savedSelection = getSelectionEnd();
                    savedText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!isRestoring) {
                        // A one-character insert is never checked; a surrogate-pair emoji alone
                        // already gives count 2, e.g. replacing "x" with one emoji reports before
                        // 1 and count 2.
                        if (count >= 2) {
                            // The inserted text is the count characters from start, also when it
                            // replaced a selection.
                            CharSequence input = s.subSequence(start, start + count);
                            if (containsEmoji(input.toString())) {
                                isRestoring = true;
                                // The nested onTextChanged caused by this setText sees isRestoring
                                // true and resets it, so the following user edit is filtered
                                // normally.
                                FilterEmojiTextInputEditText.this.setText(savedText);
                                CharSequence text = FilterEmojiTextInputEditText.this.getText();
                                if (text != null) {
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        // Selection lands after the last character of the restored
                                        // text rather than at the saved selection.
                                        Selection.setSelection(spanText, text.length());
                                    }
                                }
                            }
                        }
                    } else {
                        isRestoring = false;
                    }

                } catch (Exception e){
                    // Exceptions are only printed, so a failed check or restore keeps the user's
                    // edit.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private boolean containsEmoji(String source) {
        return EmojiUtils.containsEmoji(source);
    }
}
