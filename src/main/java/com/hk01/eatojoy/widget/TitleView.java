/*
 * Builds a vertical title header entirely in code, as three children: a status-bar strip, the
 * inflated view_title row and a thin divider. The row holds left, right and second-right ("new")
 * buttons with their image and text children, plus a title and a second title. The public setters
 * each make a child visible and usually attach a click listener to its button container. The
 * left-button setters that take no listener attach a default handler instead: it hides the soft
 * keyboard and finishes the host, so the Context must be an Activity. Style setters swap the strip
 * and row backgrounds between transparent and opaque colours.
 */
package com.hk01.eatojoy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.utils.AlphaForegroundColorSpan;
import com.hk01.eatojoy.utils.SystemBarUtils;

/**
 * The base title view
 *
 * <p/>
 * 可控制显示的内容和左右两侧点击的事件
 */
public class TitleView extends LinearLayout {

    //UI
    public TextView titleText;
    //center

    private TextView leftText;
    private TextView rightText;
    //状态：左，中部，右分别显示的内容text

    private RelativeLayout statusBar;
    private View leftBtn, leftNewBtn;
    public View rightBtn, rightNewBtn;

    //左右两边的图标
    private ImageView leftImg, leftNewImg;
    private ImageView rightImg;
    public ImageView rightNewImg;
    //状态：左，中部，右分别显示的内容text
    public TextView rightNewText;


    /**
     * Kept from construction and cast to Activity by the default back handlers and
     * setSoftInputShown.
     */
    private Context context;

    private View titleBar, dividerLine;

    private TextView secondTitleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(VERTICAL);
        statusBar = new RelativeLayout(context);
        // On API levels below 19 the strip gets zero height and collapses. From 19 up it takes the
        // status bar height reported by SystemBarUtils.
        int statusHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? SystemBarUtils.getStatusBarHeight(context) : 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);

        // API 23 and above uses status_color; older releases use status_color_low.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBar.setBackgroundColor(context.getResources().getColor(R.color.status_color));
        } else {
            statusBar.setBackgroundColor(context.getResources().getColor(R.color.status_color_low));
        }
        addView(statusBar, params);

        // Inflated against this parent (so its 48dp height holds), then added, so the findViewById lookups below only work after
        // this addView.
        titleBar = android.view.LayoutInflater.from(context).inflate(R.layout.view_title, this, false);
        addView(titleBar);

        // Each lookup returns null if view_title lacks that id, and the setters for that child
        // would then throw.
        leftBtn = findViewById(R.id.view_left);
        leftNewBtn = findViewById(R.id.view_left_new);
        rightBtn = findViewById(R.id.view_right);
        rightNewBtn = findViewById(R.id.view_right_new);
        leftImg = findViewById(R.id.img_left);
        leftNewImg = findViewById(R.id.img_left_new);
        rightImg = findViewById(R.id.img_right);
        rightNewImg = findViewById(R.id.img_right_new);
        rightNewText = findViewById(R.id.txt_right_new);

        leftText = findViewById(R.id.txt_left);
        rightText = findViewById(R.id.txt_right);
        titleText = findViewById(R.id.txt_title);
        secondTitleText = findViewById(R.id.txt_title2);


        // Gives titleBar a colour background, which setViewAlpha later reads back through
        // getBackground().
        titleBar.setBackgroundColor(context.getResources().getColor(R.color.bg_title_color));

        dividerLine = new View(context);
        // The height of 2 is raw pixels, whereas setDividerLineHeight takes dp.
        LinearLayout.LayoutParams dividerLineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);

        dividerLine.setBackgroundColor(getResources().getColor(R.color.color_divider));
        addView(dividerLine, dividerLineParams);
        // Only android:text is read from XML. A missing or empty value leaves the title as the
        // layout defines it.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            String title = a.getString(0);
            a.recycle();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
    }

    /**
     * Replaces any listener already on leftBtn. Only the image is made visible; leftBtn's own
     * visibility is not touched.
     */
    public void setLeftBtnImgWithListener(@DrawableRes int imgId, OnClickListener onClickListener) {
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(imgId);
        leftBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧图标
     *
     * @param resId res
     */
    public void setLeftBtnImg(@DrawableRes int resId) {
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(resId);
        // The keyboard is hidden before finish() while the focused view still exists. The Activity
        // cast throws ClassCastException if the context is not an Activity.
        leftBtn.setOnClickListener(view -> {
            setSoftInputShown(false);
            ((Activity) context).finish();
        });
    }

    public void setLeftBtnBg(@DrawableRes int resId) {
        leftBtn.setBackgroundResource(resId);
    }

    public void setRightNewBg(@DrawableRes int resId) {
        rightNewBtn.setBackgroundResource(resId);
    }

    public void setRightBtnBg(@DrawableRes int resId) {
        rightBtn.setBackgroundResource(resId);
    }

    /**
     * 设置左侧图标点击事件
     */
    public void setLeftBtnBackClick() {
        // Shows whatever image the layout already gives img_left and installs the same default
        // back handler.
        leftImg.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(view -> {
            setSoftInputShown(false);
            ((Activity) context).finish();
        });
    }

    /**
     * 设置左侧图标
     *
     * @param onClickListener click listener
     */
    public void setLeftBtnImg(OnClickListener onClickListener) {
        leftImg.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧文字
     *
     * @param text text
     */
    public void setLeftBtnTxt(String text) {
        leftText.setVisibility(VISIBLE);
        leftText.setText(text);
        // Setting the text also replaces any earlier listener with the default back handler.
        leftBtn.setOnClickListener(view -> {
            setSoftInputShown(false);
            ((Activity) context).finish();
        });
    }

    /**
     * 设置左侧文字颜色
     */
    public void setLeftBtnTxtColor(int color) {
        // Takes a resolved colour value, not a resource id, and also forces leftBtn visible.
        leftText.setVisibility(VISIBLE);
        leftText.setTextColor(color);
        leftBtn.setVisibility(VISIBLE);
    }

    /**
     * 设置右图标
     */
    public void setRightImgClick(@DrawableRes int resId, OnClickListener onClickListener) {
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(resId);
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setRightBtnImg(boolean isShow) {
        if (isShow) {
            rightImg.setVisibility(View.VISIBLE);
        } else {
            rightImg.setVisibility(View.GONE);
        }
    }

    public void setRightBtnImg(@DrawableRes int resId) {
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(resId);
    }

    /**
     * 设置右文字
     */
    public void setRightTextClick(String text, OnClickListener onClickListener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightBtn.setOnClickListener(onClickListener);

    }

    /**
     * 设置右文字
     */
    public void setRightTextResClick(@StringRes int resId, OnClickListener onClickListener) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resId);
        rightBtn.setOnClickListener(onClickListener);
    }

    public void setRightBtnTxt(boolean isShow) {
        if (isShow) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a colour resource id and resolves it, unlike setLeftBtnTxtColor, which expects a
     * colour value.
     */
    public void setRightBtnTxtColor(@ColorRes int res) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(res));
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * set Right Btn  Text
     *
     * @param resId res id
     */
    public void setRightBtnTxt(int resId) {
        // The int is used as a string resource id. An id with no string resource makes setText
        // throw Resources.NotFoundException.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(resId);
        rightBtn.setVisibility(View.VISIBLE);


    }

    public void setRightBtnTxt(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightBtn.setVisibility(View.VISIBLE);

    }

    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRightBtnVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightBtnNewVisibility(int visibility) {
        rightNewBtn.setVisibility(visibility);
    }


    /**
     * Targets the second right slot, which is separate from rightBtn, so the two can carry
     * different icons and listeners.
     */
    public void setRightNewImgClick(int resId, OnClickListener onClickListener) {
        rightNewImg.setVisibility(View.VISIBLE);
        rightNewImg.setImageResource(resId);
        rightNewBtn.setOnClickListener(onClickListener);
    }

    public void setRightBtnImgNew(int resId) {
        rightNewImg.setVisibility(View.VISIBLE);
        rightNewImg.setImageResource(resId);
    }


    /**
     * set title text
     *
     * @param resId resId
     */
    public void setTitle(@StringRes int resId) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(context.getString(resId));
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : GONE);
    }

    //Get方法

    public String getTitle() {
        // Returns plain text. Any span added by applyTitleAlpha does not appear in the returned
        // String.
        return titleText.getText().toString();
    }

    public void setTitle(CharSequence title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }


    /**
     * Rebuilds the title as a SpannableString with one AlphaForegroundColorSpan over its whole
     * length, using the given colour and alpha. For example, setTitleAlpha(0.5f) passes
     * R.color.white, so the span gets white with alpha 0.5. The span is built from the current
     * title text, so call this after setTitle.
     */
    public void applyTitleAlpha(float alpha, @ColorRes int color) {
        int foregroundColor = getResources().getColor(color);
        SpannableString spannableString = new SpannableString(titleText.getText());
        AlphaForegroundColorSpan span = new AlphaForegroundColorSpan(foregroundColor);
        span.setAlpha(alpha);
        spannableString.setSpan(span, 0, titleText.getText().length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(spannableString);
    }

    public void setTitleAlpha(float alpha) {
        applyTitleAlpha(alpha, R.color.white);
    }

    public void setOnTitleRightImg(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Leaves a 5dp gap between the title text and the drawable on its right.
        titleText.setCompoundDrawablePadding(SystemBarUtils.dpToPx(5.0F));
    }

    public void setSecondTitle(String text) {
        secondTitleText.setVisibility(View.VISIBLE);
        secondTitleText.setText(text);
    }

    public void setViewAlpha(float alpha) {
        // Maps alpha 0..1 onto 0..255 with truncation, e.g. 0.5 gives 127. It changes only the
        // row's background, not the status strip or the children.
        titleBar.getBackground().setAlpha((int) (alpha * 255));
    }

    public void setTransparentStyle() {
        statusBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void setOpaqueStyle() {
        statusBar.setBackgroundColor(getResources().getColor(R.color.status_color));
        // The opaque row becomes white, not the bg_title_color applied during construction.
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setSoftInputShown(boolean shown) {
        // Every exception is caught and printed, including a ClassCastException from a
        // non-Activity context. When no view has focus, nothing happens.
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (imm != null && view != null) {
                if (shown) {
                    imm.showSoftInput(view, 0);
                } else {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDividerLine(int visibility) {
        dividerLine.setVisibility(visibility);
    }

    public void setDividerLineHeight(int height) {
        // The params always exist, because initView adds the divider with its own params. The
        // argument is in dp, e.g. 1 becomes dpToPx(1) pixels.
        ViewGroup.LayoutParams layoutParams = dividerLine.getLayoutParams();
        layoutParams.height = SystemBarUtils.dpToPx(height);
        dividerLine.setLayoutParams(layoutParams);
    }

    /**
     * Return the live child views, so callers can change them directly.
     */
    public ImageView getImgLeft() {
        return leftImg;
    }

    public ImageView getImgRight() {
        return rightImg;
    }

    public ImageView getImgRightNew() {
        return rightNewImg;
    }
}
