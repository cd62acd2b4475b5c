/*
 * Builds a loading dialog from the dialog_loading layout on a transparent theme, with an optional
 * message line. showWithMessage adds the layout and returns the dialog for chaining, but does not
 * itself call show(). Back can cancel the dialog. Outside touches cancel it only after
 * showWithMessage enables them.
 */
package com.hk01.eatojoy.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk01.eatojoy.R;

public class LoadingDialog extends Dialog {
    private Context context;


    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.dialog_transparent);

    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog showWithMessage(String msg) {
        setCanceledOnTouchOutside(true);
        addContentView(View.inflate(context, R.layout.dialog_loading, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(msg)) {
            TextView txt = findViewById(R.id.txt_dialog_text);
            txt.setText(msg);
        }
        return this;
    }

    /**
     * Finds the TextView through the added layout, so showWithMessage must run first. Otherwise
     * findViewById returns null and setText throws. A null or empty msg leaves the current text
     * unchanged.
     */
    public void setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TextView txt = findViewById(R.id.txt_dialog_text);
            txt.setText(msg);
        }

    }
}
