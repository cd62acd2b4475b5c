/*
 * Shows short centred toasts with a custom layout. One Toast instance is reused, so a new message
 * replaces the current text instead of queueing. Calls from any thread reach showToast on the main
 * thread, either directly or through a message to a main-looper handler. Each show restarts a
 * one-second timer that cancels and drops the toast.
 */
package com.hk01.eatojoy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hk01.eatojoy.App;
import com.hk01.eatojoy.R;

/**
 * Helper that make {@code Toast} make more sense.
 */
public class ToastUtils {
    /**
     * The single shared toast. It is null after dismissal, so the next show builds a fresh one.
     */
    private static Toast toast;
    /**
     * Bound to the looper of the thread that first initialises this class, since the no-argument
     * Handler uses the calling thread's looper.
     */
    private static Handler handler=new Handler();
    private static Runnable dismissRunnable=new Runnable() {
        @Override
        public void run() {
            if (toast!=null){
                toast.cancel();
                toast=null;
            }
        }
    };

    /**
     * Empty. Calling it only forces the static fields to initialise on the calling thread, which
     * fixes the looper that handler uses.
     */
    public static void prepare() {

    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is always a String, because every sender stores the text there.
            String text = (String) msg.obj;
            showToast(App.getInstance(), text);
        }
    };

    private static void showToast(Context context, String text) {
        // Removing the pending dismiss first means rapid calls keep one toast up until one second
        // after the last call.
        handler.removeCallbacks(dismissRunnable);
        if (toast == null) {
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centred, with a y offset of 180 pixels.
            toast.setGravity(Gravity.CENTER, 0, 180);
            View root = View.inflate(context, R.layout.custom_toast, null);
            toast.setView(root);
        }
        View view = toast.getView();
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.toast_message);
            tv.setText(text);
        }
        // Dismissal comes from this timer, not from the toast's own duration.
        handler.postDelayed(dismissRunnable,1000);
        toast.show();

    }

    public static void show(String text) {
        // Null or empty text is ignored. Off the main thread, the text is sent to mainHandler.
        if (TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(App.getInstance(), text);
        } else {
            Message message = new Message();
            message.obj = text;
            mainHandler.sendMessage(message);
        }
    }

    public static void showResource(@StringRes int resId) {
        App app = App.getInstance();
        // Same routing as show, with the text loaded from a string resource. An empty resource
        // shows nothing.
        if (TextUtils.isEmpty(app.getString(resId))) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(app, app.getString(resId));
        } else {
            Message message = new Message();
            message.obj = app.getString(resId);
            mainHandler.sendMessage(message);
        }
    }

    public static void showFormatted(@StringRes int resId, Object... args) {
        // Formats the resource with args before the emptiness check and routing.
        String text = App.getInstance().getString(resId, args);
        if (TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(App.getInstance(), text);
        } else {
            Message message = new Message();
            message.obj = text;
            mainHandler.sendMessage(message);
        }
    }
}
