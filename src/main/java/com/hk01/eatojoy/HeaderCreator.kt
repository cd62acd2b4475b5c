/*
 * Supplies the default pull-to-refresh header registered by App, so each SmartRefreshLayout gets a
 * new EatToJoyHeader for its context.
 */
package com.hk01.eatojoy

import android.content.Context
import com.hk01.eatojoy.widget.EatToJoyHeader
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout

internal object HeaderCreator : DefaultRefreshHeaderCreator {
        override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
                return EatToJoyHeader(context)
        }
}
