/*
 * Builds the ClassicsFooter that App registers as the default footer for every SmartRefreshLayout,
 * with a fixed 14 dp title and a drawable size of 16. Its labels come from the static strings that
 * App sets.
 */
package com.hk01.eatojoy

import android.content.Context
import android.util.TypedValue
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter

internal object FooterCreator : DefaultRefreshFooterCreator {
        override fun createRefreshFooter(context: Context, refreshLayout: RefreshLayout): RefreshFooter {
                val footer = ClassicsFooter(context)
                // dp rather than sp, so the title stays 14 dp whatever the
                // system font scale.
                footer.setTextSizeTitle(TypedValue.COMPLEX_UNIT_DIP, 14f)
                footer.setDrawableSize(16f)
                return footer
        }
}
