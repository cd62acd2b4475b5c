/*
 * A four-step order progress strip made of label and icon pairs joined by three divider images.
 * Each public setXStage call maps to setStage with an index from 0 to 4, and setStage first runs
 * resetView to put every label, colour, icon and divider back to its default, then lights the
 * steps reached. The revert flag picks one of two label and icon sets for the first three steps,
 * in both the reset and the lighting. Clicks on the four step icons go to one optional
 * OnIconClickListener.
 */
package com.hk01.eatojoy.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.utils.ResourceUtils;

public class OrderStatusView extends LinearLayout implements View.OnClickListener {
    private TextView tvFirst;
    private ImageView ivFirst;
    private TextView tvSecond;
    private ImageView ivSecond;
    private TextView tvThird;
    private ImageView ivThird;
    private TextView tvFourth;
    private ImageView ivFourth;
    private ImageView ivFirstDivide;
    private ImageView ivSecondDivide;
    private ImageView ivThirdDivide;

    public OrderStatusView(Context context) {
        this(context, null);
    }

    public OrderStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to finish here before any stage call, since every stage method uses the
        // views found in initViews.
        initViews();

    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.layout_order_status, this);
        tvFirst = rootView.findViewById(R.id.tv_first);
        ivFirst = rootView.findViewById(R.id.iv_first);
        tvSecond = rootView.findViewById(R.id.tv_second);
        ivSecond = rootView.findViewById(R.id.iv_second);
        tvThird = rootView.findViewById(R.id.tv_third);
        ivThird = rootView.findViewById(R.id.iv_third);
        tvFourth = rootView.findViewById(R.id.tv_fourth);
        ivFourth = rootView.findViewById(R.id.iv_fourth);
        ivFirstDivide = rootView.findViewById(R.id.iv_first_divider);
        ivSecondDivide = rootView.findViewById(R.id.iv_second_divider);
        ivThirdDivide = rootView.findViewById(R.id.iv_third_divider);
        // Only the step icons get the click handler; labels and dividers don't respond.
        ivFirst.setOnClickListener(this);
        ivSecond.setOnClickListener(this);
        ivThird.setOnClickListener(this);
        ivFourth.setOnClickListener(this);
    }

    public void setFirstStage(boolean revert){
        // Because setStage resets everything first, stage calls can come in any order; a lower
        // stage after a higher one clears the extra highlights.
        setStage(0, revert);
    }

    public void setSecondStage(boolean revert){
        setStage(1, revert);
    }

    public void setThirdStage(boolean revert){
        setStage(2, revert);
    }

    public void setFourthStage(boolean revert){
        setStage(3, revert);
    }

    public void setFifthStage(boolean revert){
        // Index 4 is the last stage handled by setStage; with only four steps, the first step is
        // lit both at stage 0 and at stage 1.
        setStage(4, revert);
    }

    //先重置，再按阶段点亮文字、图标和虚线
    private void setStage(int stage, boolean revert) {
        // Reset first, so only what the case below sets differs from the defaults.
        resetView(revert);
        switch (stage) {
            case 0:
                setActiveColor(tvFirst);
                // With revert the first step already shows already_pay from the reset, so stages 0
                // and 1 look the same in that mode.
                if (revert) {
                    setStageText(tvFirst, R.string.already_pay);
                    break;
                }
                setStageText(tvFirst, R.string.waitting_accept);
                setStageIcon(ivFirst, R.mipmap.order_ico_waitinglist);
                break;
            case 1:
                setActiveColor(tvFirst);
                if (revert) {
                    setStageText(tvFirst, R.string.already_pay);
                    break;
                }
                // Without revert, stage 1 is the first stage where step one switches to
                // already_accept with the orderreceiving icon.
                setStageText(tvFirst, R.string.already_accept);
                setStageIcon(ivFirst, R.mipmap.order_ico_orderreceiving);
                break;
            // Example, stage 2 without revert: step one shows already_accept with the
            // orderreceiving icon, step two gets the red prepare icon, the first divider turns
            // pink and labels one and two go active, while step three, step four and the other
            // dividers keep their grey reset state.
            case 2:
                if (revert) {
                    setStageText(tvFirst, R.string.already_pay);
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_goods_red);
                } else {
                    setStageText(tvFirst, R.string.already_accept);
                    setStageIcon(ivFirst, R.mipmap.order_ico_orderreceiving);
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_red);
                }
                setStageIcon(ivFirstDivide, R.drawable.shape_dash_line_pink);
                setActiveColor(tvFirst);
                setActiveColor(tvSecond);
                break;
            case 3:
                // In revert mode step one keeps the already_pay text and paid icon from the reset,
                // so only step two's icon changes here.
                if (revert) {
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_goods_red);
                } else {
                    setStageText(tvFirst, R.string.already_accept);
                    setStageIcon(ivFirst, R.mipmap.order_ico_orderreceiving);
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_red);
                }
                setStageIcon(ivFirstDivide, R.drawable.shape_dash_line_pink);
                setStageIcon(ivSecondDivide, R.drawable.shape_dash_line_pink);
                setStageIcon(ivThird, R.mipmap.order_ico_takefood_red);
                setActiveColor(tvFirst);
                setActiveColor(tvSecond);
                setActiveColor(tvThird);
                break;
            // Final stage: all three dividers pink, the third and fourth icons red and every label
            // active.
            case 4:
                if (revert) {
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_goods_red);
                } else {
                    setStageText(tvFirst, R.string.already_accept);
                    setStageIcon(ivFirst, R.mipmap.order_ico_orderreceiving);
                    setStageIcon(ivSecond, R.mipmap.order_ico_prepare_red);
                }
                setStageIcon(ivFirstDivide, R.drawable.shape_dash_line_pink);
                setStageIcon(ivSecondDivide, R.drawable.shape_dash_line_pink);
                setStageIcon(ivThirdDivide, R.drawable.shape_dash_line_pink);
                setStageIcon(ivThird, R.mipmap.order_ico_takefood_red);
                setStageIcon(ivFourth, R.mipmap.order_ico_complete_red);
                setActiveColor(tvFirst);
                setActiveColor(tvSecond);
                setActiveColor(tvThird);
                setActiveColor(tvFourth);
                break;
            default:
                break;
        }
    }

    //重置文字，文字颜色，图标,下划线
    private void resetView(boolean revert) {
        // Only the first three steps differ between the two modes; the fourth label, the third and
        // fourth icons and all dividers reset the same way.
        if(revert){
            setTextResource(tvFirst, R.string.already_pay);
            setTextResource(tvSecond, R.string.stocking);
            setTextResource(tvThird, R.string.waitting_pick);
            setIconResource(ivFirst, R.mipmap.order_ico_paid);
            setIconResource(ivSecond, R.mipmap.order_ico_prepare_goods);
        }else {
            setTextResource(tvFirst, R.string.waitting_accept);
            setTextResource(tvSecond, R.string.preparing);
            setTextResource(tvThird, R.string.waitting_take);
            setIconResource(ivFirst, R.mipmap.order_ico_waitinglist);
            setIconResource(ivSecond, R.mipmap.order_ico_prepare);
        }

        setTextResource(tvFourth, R.string.already_complete);
        //重置颜色
        setInactiveColor(tvFirst);
        setInactiveColor(tvSecond);
        setInactiveColor(tvThird);
        setInactiveColor(tvFourth);
        setIconResource(ivThird, R.mipmap.order_ico_takefood);
        setIconResource(ivFourth, R.mipmap.order_ico_complete);
        //还原虚线
        setIconResource(ivFirstDivide, R.drawable.shape_dash_line_gray);
        setIconResource(ivSecondDivide, R.drawable.shape_dash_line_gray);
        setIconResource(ivThirdDivide, R.drawable.shape_dash_line_gray);

    }

    private void setIconResource(ImageView iv, @DrawableRes int resId) {
        iv.setImageResource(resId);
    }

    /**
     * Same body as setIconResource; setStage uses this one while resetView uses the other.
     */
    private void setStageIcon(ImageView iv, @DrawableRes int resId) {
        iv.setImageResource(resId);
    }

    private void setTextResource(TextView tv, @StringRes int resId) {
        tv.setText(resId);
    }

    /**
     * Same body as setTextResource; setStage uses this one while resetView uses the other.
     */
    private void setStageText(TextView tv, @StringRes int resId) {
        tv.setText(resId);
    }

    private void setInactiveColor(TextView tv) {
        tv.setTextColor(ResourceUtils.getColor(R.color.color_999999));
    }

    private void setActiveColor(TextView tv) {
        tv.setTextColor(ResourceUtils.getColor(R.color.color_ff365e));
    }

    @Override
    public void onClick(View v) {
        // Only the four step icons are registered, and each passes the clicked view on; with no
        // listener set the click is ignored.
        switch (v.getId()){
            case R.id.iv_first:
            case R.id.iv_fourth:
            case R.id.iv_second:
            case R.id.iv_third:
                if(iconClickListener != null){
                    iconClickListener.onIconClick(v);
                }
                break;
        }
    }

    private OnIconClickListener iconClickListener;

    /**
     * Replaces any earlier listener; null turns icon clicks off.
     */
    public void setOnClickIconListener(OnIconClickListener listener){
        this.iconClickListener = listener;
    }

    public interface OnIconClickListener {
        void onIconClick(View v);
    }

}
