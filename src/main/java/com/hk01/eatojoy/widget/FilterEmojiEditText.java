/*
 * An AppCompatEditText that rejects any edit inserting two or more characters that contain an
 * emoji, as judged by EmojiUtils. A TextWatcher snapshots the whole text before every change; when
 * the inserted run matches, it puts the snapshot back and moves the cursor to the end. The
 * isRestoring flag makes the nested callbacks that setText fires skip the snapshot and then clear
 * the flag, so normal checking resumes with the next edit.
 */
package com.hk01.eatojoy.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.hk01.eatojoy.utils.EmojiUtils;

public class FilterEmojiEditText extends AppCompatEditText {

    private boolean isRestoring;  //恢复
    private String savedText;     //保存的文本
    private int savedSelection;   //保存的选中

    public FilterEmojiEditText(Context context) {
        this(context, null);
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher(context);
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher(context);
    }

    private void setupTextWatcher(Context context) {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped while restoring, so the snapshot remains the text from before the
                // rejected edit.
                if (!isRestoring) {
                    savedSelection = getSelectionEnd();
                    savedText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!isRestoring) {
                        // Single-character inserts are not checked; an emoji outside the Basic
                        // Multilingual Plane is a two-unit UTF-16 surrogate pair, so typing one
                        // gives count 2.
                        if (count >= 2) {
                            // The inserted text is the count characters from start, also when it
                            // replaced a selection.
                            CharSequence input = s.subSequence(start, start + count);
                            if (containsEmoji(input.toString())) {
                                isRestoring = true;
                                // setText runs this watcher again synchronously; that nested
                                // onTextChanged takes the else branch and clears isRestoring.
                                // Example: pasting "ab" plus an emoji (count 4) into "hi" leaves
                                // "hi".
                                FilterEmojiEditText.this.setText(savedText);
                                CharSequence text = FilterEmojiEditText.this.getText();
                                if (text != null) {
                                    if (text instanceof Spannable) {
                                        Spannable spanText = (Spannable) text;
                                        // The cursor goes to the end of the restored text, not
                                        // back to the saved selection.
                                        Selection.setSelection(spanText, text.length());
                                    }
                                }
                            }
                        }
                    } else {
                        isRestoring = false;
                    }
                } catch (Exception e){
                    // A failure in the check or the restore only prints the trace, and the edit
                    // stays as typed.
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
