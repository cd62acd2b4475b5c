/*
 * Returns a new MessageListFragment on every call and caches nothing.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.support.v4.app.Fragment
import com.hk01.eatojoy.ui.account.fragment.MessageListFragment

/**
 * Builds the message list shown by MessageListActivity.
 */
object MessageFragmentFactory {
    fun create(): Fragment = MessageListFragment()
}
