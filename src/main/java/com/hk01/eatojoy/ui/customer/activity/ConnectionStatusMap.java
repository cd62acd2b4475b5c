/*
 * Maps each chat Connection.Status constant to a fixed small int (1 to 5) through its ordinal, so
 * code can switch on stable numbers. Any status not listed keeps the array default of 0.
 */
package com.hk01.eatojoy.ui.customer.activity;

import com.zopim.android.sdk.model.Connection;

public final class ConnectionStatusMap {
    public static final int[] $SwitchMap$com$zopim$android$sdk$model$Connection$Status = new int[Connection.Status.values().length];

    static {
        $SwitchMap$com$zopim$android$sdk$model$Connection$Status[Connection.Status.NO_CONNECTION.ordinal()] = 1;
        $SwitchMap$com$zopim$android$sdk$model$Connection$Status[Connection.Status.CONNECTED.ordinal()] = 2;
        $SwitchMap$com$zopim$android$sdk$model$Connection$Status[Connection.Status.CLOSED.ordinal()] = 3;
        $SwitchMap$com$zopim$android$sdk$model$Connection$Status[Connection.Status.DISCONNECTED.ordinal()] = 4;
        $SwitchMap$com$zopim$android$sdk$model$Connection$Status[Connection.Status.CONNECTING.ordinal()] = 5;
    }
}
