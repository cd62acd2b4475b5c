/*
 * Declares resume, pause and destroy callbacks and holds no state of its own.
 */
package com.hk01.eatojoy.ui.main.token

/**
 * Lifecycle calls a hosting screen forwards to the objects that own a web view.
 */
interface WebViewLifecycle {
    fun onResume()

    fun onPause()

    fun onDestroy()
}
