/*
 * Base type for the handlers the dispatcher caches, each owning at most one alert dialog. The
 * dialog is built lazily by the subclass on the first handle() call and reused afterwards.
 * onResponse lets a subclass fill the dialog from each response before it is shown.
 * dismissDialog() closes it and drops the reference, so the next handle() builds a fresh dialog
 * with the activity it is given then.
 */
package com.hk01.eatojoy.ui.cart.dialog;

import android.support.annotation.NonNull;

import com.hk01.eatojoy.base.BaseActivity;
import com.hk01.eatojoy.base.BasePresenter;
import com.hk01.eatojoy.net.BaseResponse;
import com.hk01.widget.dddialog.alert.DDDialogAlert;

/**
 * Dispatch the returned response data to specific Dialog
 */

public abstract class ResponseHandler {

    /**
     * Null until the first handle() and again after dismissDialog(). The context captured at
     * creation stays with this dialog until then.
     */
    protected DDDialogAlert dialog;

    public void handle(@NonNull BaseActivity context, @NonNull BasePresenter presenter, @NonNull
            BaseResponse response) {
        if (dialog == null) {
            // If createDialog returns null, the response is dropped silently and creation is
            // retried on the next call.
            dialog = createDialog(context, presenter);
        }
        if (dialog != null) {
            onResponse(response);
            // Showing a dialog on a finishing activity is skipped, though onResponse has already
            // run.
            if (!context.isFinishing()) {
                dialog.show();
            }
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The default does nothing, for subclasses whose dialog text does not depend on the response.
     */
    protected void onResponse(@NonNull BaseResponse response) {

    }

    protected abstract DDDialogAlert createDialog(@NonNull BaseActivity context, @NonNull
            BasePresenter presenter);
}
