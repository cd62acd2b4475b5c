/*
 * Draws text in the span's stored RGB colour with an alpha that can be set separately. A caller
 * can fade the span by calling setAlpha and then redrawing. Parcelling keeps the alpha: it is
 * written after the parent's colour and read back in the same order.
 */
package com.hk01.eatojoy.utils;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class AlphaForegroundColorSpan extends ForegroundColorSpan {
    /**
     * Opacity from 0 to 1. It starts at 0, so text drawn before setAlpha is called is fully
     * transparent.
     */
    private float alpha;

    public AlphaForegroundColorSpan(int argb) {
        super(argb);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(computeColor());
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    private int computeColor() {
        int color = getForegroundColor();
        // Example: alpha 0.5 gives (int) 127.5 = 127. No clamping is done here.
        int alphaInt = (int) (alpha * 255.0F);
        return Color.argb(alphaInt, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static final Parcelable.Creator<AlphaForegroundColorSpan> CREATOR = new Parcelable.Creator<AlphaForegroundColorSpan>() {
        @Override
        public AlphaForegroundColorSpan createFromParcel(Parcel in) {
            return new AlphaForegroundColorSpan(in);
        }

        @Override
        public AlphaForegroundColorSpan[] newArray(int size) {
            return new AlphaForegroundColorSpan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, matching the read order in the Parcel constructor.
        dest.writeFloat(alpha);
    }

    protected AlphaForegroundColorSpan(Parcel in) {
        super(in);
        alpha = in.readFloat();
    }
}
