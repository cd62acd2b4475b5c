/*
 * Base for the picker grid's cell kinds; each kind returns one fixed layout resource.
 */
package com.hk01.widget.ddimagepicker.item;

import android.support.annotation.LayoutRes;

/**
 * A row of the picker grid. Its layout id is also the adapter's view type.
 */
public abstract class AdapterItem {

    @LayoutRes
    public abstract int getItemViewId();
}
