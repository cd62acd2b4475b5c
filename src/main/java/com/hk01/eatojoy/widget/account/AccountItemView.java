/*
 * Builds one account list row by inflating an icon, a name and an optional mark label into a
 * ConstraintLayout. XML attributes set the icon, the name and the mark's initial text and
 * visibility. setMarkText and setMarkTextVisible change the mark at runtime, and a null check
 * guards every access to the mark label.
 */
package com.hk01.eatojoy.widget.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk01.eatojoy.R;

public class AccountItemView extends ConstraintLayout {

    private TextView markText;

    public AccountItemView(Context context) {
        this(context, null);
    }

    public AccountItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(attributeSet);
    }

    public AccountItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(attributeSet);
    }

    private void initViews(AttributeSet attributeSet) {
        // Passing true attaches the layout to this view, so the lookups below search this view's
        // own hierarchy.
        View accountItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_account_item, this, true);
        ImageView accountImage = accountItemView.findViewById(R.id.iv_account_item);
        TextView accountName = accountItemView.findViewById(R.id.tv_account_item_name);
        markText = accountItemView.findViewById(R.id.tv_account_mark_text);

        if (null != attributeSet) {
            final TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.AccountItemView);

            // aiv_show_mark defaults to false, which hides the mark. aiv_mark_text is applied only
            // when the mark is shown.
            boolean isMarkTextNeedShow = ta.getBoolean(R.styleable.AccountItemView_aiv_show_mark, false);
            CharSequence markState = ta.getText(R.styleable.AccountItemView_aiv_mark_text);
            if (null != markText) {
                if (isMarkTextNeedShow) {
                    markText.setText(markState);
                }
                markText.setVisibility(isMarkTextNeedShow ? VISIBLE : GONE);
            }

            Drawable drawable = ta.getDrawable(R.styleable.AccountItemView_aiv_icon);
            if (null != drawable && null != accountImage) {
                accountImage.setImageDrawable(drawable);
            }

            CharSequence itemName = ta.getText(R.styleable.AccountItemView_aiv_item_name);
            // Empty or missing names and icons leave the layout's defaults in place.
            if (!TextUtils.isEmpty(itemName) && null != accountName) {
                accountName.setText(itemName);
            }
            ta.recycle();
        }
        // Runs after the attributes are read, so it replaces any background declared in XML with
        // the clickable white one.
        setBackgroundResource(R.drawable.bg_white_click);
    }

    /**
     * Setting text always shows the mark. Hide it afterwards with setMarkTextVisible(false) if
     * needed.
     */
    public void setMarkText(String markStr) {
        if (null != markText) {
            markText.setText(markStr);
            setMarkTextVisible(true);
        }
    }

    public void setMarkTextVisible(boolean visible) {
        if (null != markText) {
            markText.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
