/*
 * Turns a server response code into a dialog and shows it, caching one handler per known code in a
 * singleton. Codes with a dedicated dialog get their handler created on first sight and stored
 * under that code. Later responses with the same code reuse that handler, and so reuse its dialog.
 * Any other code is either shown as a toast or routed to one shared generic message handler stored
 * under Integer.MAX_VALUE. clear() dismisses every cached dialog and empties the cache, so the
 * next dispatch rebuilds handlers from scratch.
 */
package com.hk01.eatojoy.ui.cart.dialog;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.hk01.eatojoy.base.BaseActivity;
import com.hk01.eatojoy.base.BasePresenter;
import com.hk01.eatojoy.net.BaseResponse;
import com.hk01.eatojoy.ui.product.dialog.DialogMaxStock;
import com.hk01.eatojoy.ui.product.dialog.DialogNotAddToCart;
import com.hk01.eatojoy.ui.product.dialog.DialogProductUnsatisfied;
import com.hk01.eatojoy.utils.ToastUtils;

public class ResponseDispatcher {

    /**
     * Volatile so the double-checked lookup in getInstance never sees a half-built instance.
     */
    private static volatile ResponseDispatcher instance;
    /**
     * Keyed by response code; the key Integer.MAX_VALUE holds the shared generic message handler.
     */
    private SparseArray<ResponseHandler> handlers;

    private ResponseDispatcher() {
        handlers = new SparseArray<>(5);
    }

    public static ResponseDispatcher getInstance() {
        if (instance == null) {
            synchronized (ResponseDispatcher.class) {
                if (instance == null) {
                    instance = new ResponseDispatcher();
                }
            }
        }
        return instance;
    }
    /**
     * Example: the first 2104 response finds nothing in the cache. It caches a DialogInvalid under
     * 2104, fetches it back below and handles it. A later 2104 is served straight from the cache.
     * Unknown codes are never cached under their own value, so they pass through the default
     * branch on every call.
     */
    public void dispatch(@NonNull BaseResponse data, @NonNull BaseActivity context,
                         @NonNull BasePresenter presenter,
                         boolean showToast) {
        int code = data.getCode();
// 将一些dialog缓存起来，对指定的response code dispatch对应的dialog
        ResponseHandler handler = handlers.get(code, null);
        if (handler == null) {
            switch (code) {
                case 2000:
                case 2101:
                case 2104:
                case 2105:
                case 2106:
                    handlers.put(code, new DialogInvalid());
                    break;
                case 2001:
                    handlers.put(code, new DialogTimeOut());
                    break;
                case 2003:
                    handlers.put(code, new DialogProductChange());
                    break;
                case 2018:
                    handlers.put(code, new DialogLackStock());
                    break;
                case 2002:
                case 4002:
                case 5000:
                case 5001:
                    handlers.put(code, new DialogVendorClose(code));
                    break;
                case 5002:
                case 5003:
                case 5005:
                    handlers.put(code, new DialogNotAddToCart(code));
                    break;
                case 5004:
                    handlers.put(code, new DialogMaxStock());
                    break;
                case 5006:
                    handlers.put(code, new DialogProductUnsatisfied());
                    break;
                // Fallback for codes with no dedicated dialog: a toast when showToast is set,
                // otherwise the shared message dialog.
                default:
// 通用的消息dialog缓存在 Integer.MAX_VALUE 下
                    handler = handlers.get(Integer.MAX_VALUE);
                    if (showToast) {
                        ToastUtils.show(data.getMessage());
                        break;
                    }
                    if (handler == null) {
                        handlers.put(Integer.MAX_VALUE, new DialogMessage());
                    }
                    // The code is redirected to the generic key so the lookup below picks up the
                    // message handler just stored.
                    code = Integer.MAX_VALUE;
                    break;
            }
        }
        if (handler == null) {
            handler = handlers.get(code);
        }
        // Stays null only for an unknown code delivered as a toast while the generic slot is still
        // empty; nothing more happens then.
        if (handler != null) {
            handler.handle(context, presenter, data);
        }
    }

    public void clear() {
        if (handlers == null) {
            return;
        }
        // Walks backwards so removing the current key does not shift the entries still to be
        // visited.
        for (int i = handlers.size() - 1; i >= 0; i--) {
            int key = handlers.keyAt(i);
            handlers.get(key).dismissDialog();
            handlers.remove(key);
        }
    }

}
