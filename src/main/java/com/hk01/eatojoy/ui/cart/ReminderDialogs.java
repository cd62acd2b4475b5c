/*
 * Shows a one-time, non-cancelable cart tutorial overlay in two steps. It first appears pinned to
 * the top-right corner. The first tap moves it to the top centre and swaps its image. The second
 * tap closes it and clears the stored first-order flag. The view's tag records which step the
 * overlay is on: 0 for the first step, 1 for the second.
 */
package com.hk01.eatojoy.ui.cart;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hk01.eatojoy.R;
import com.hk01.eatojoy.analytics.PiwikTracker;
import com.hk01.eatojoy.utils.SystemBarUtils;
import com.hk01.eatojoy.utils.UserSessionStore;
import com.hk01.eatojoy.widget.LoadingDialog;

public class ReminderDialogs {
    public static Dialog showReminder(Context context, final View... views) {
        final LoadingDialog dialog = new LoadingDialog(context, R.style.dialog_default);

        // The image view is the whole dialog content. It is inflated with no parent because the
        // dialog window supplies the layout params.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.layout_reminder_time, null);

        // Tag 0 marks the first step; the click listener reads it to choose between moving the
        // overlay and closing it.
        view.setTag(0);
        // These are the dialog window's own layout params. Edits here and in the click listener
        // are applied to that window.
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Back and outside taps are ignored, so the second tap on the image is the only way this
        // code closes the overlay.
        dialog.setCancelable(false);
        view.setOnClickListener(v -> {
            // First tap: the overlay moves 270dp below the top, centred horizontally, with its
            // image replaced.
            if ((int) v.getTag() == 0) {
                view.setVisibility(View.GONE);
                attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                attributes.y = SystemBarUtils.dpToPx(270);
                attributes.x = 0;
                // The params are set again because the window is already showing; field edits
                // alone would not move it.
                dialog.getWindow().setAttributes(attributes);
                view.setImageResource(R.mipmap.img_reminder_del);

                view.setVisibility(View.VISIBLE);
                v.setTag(1);
            } else {
                dialog.dismiss();
                // Stores false under the first-order key once the user finishes both steps.
                UserSessionStore.putFlag("sp_key_first_order", false);
            }
        });
        // Starting position is 24dp down and 10dp in from the end edge; these fields are read when
        // the dialog first shows.
        attributes.gravity = Gravity.TOP | Gravity.END;
        attributes.y = SystemBarUtils.dpToPx(24);
        attributes.x = SystemBarUtils.dpToPx(10);
        dialog.setContentView(view);
        PiwikTracker.trackCartTutorial();
        dialog.show();

        return dialog;
    }
}
