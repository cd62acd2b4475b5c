/*
 * Routes a path string to an Activity through a chained builder: `get` makes a fresh router,
 * `build` sets the path, `withBundle` adds extras, and a `navigation` call launches. A path equal
 * to a RouteTable entry's path starts that entry's Activity class unless an interceptor returns
 * true. Any other path is parsed as a URI and sent as an ACTION_VIEW intent, but only when some
 * activity can handle it.
 */
package com.hk01.uikit.ddrouter

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

class DDRouter {
    /**
     * Being lateinit, calling navigation before build throws UninitializedPropertyAccessException.
     */
    private lateinit var path: String
    /**
     * Gathers extras from withBundle for a matched route, and is copied into the ACTION_VIEW
     * intent by defaultJump.
     */
    private var intent: Intent
    private var uriInterceptor: UriInterceptor? = null

    init {
        intent = Intent()
    }

    companion object {
        fun get(): DDRouter = DDRouter()
    }

    fun withBundle(value: Bundle): DDRouter {
        intent.putExtras(value)
        return this
    }

    fun build(path: String): DDRouter {
        this.path = path
        return this
    }

    fun navigation(activity: Activity) {
        navigation(activity, false, -1)
    }

    fun navigationForResult(activity: Activity, requestCode:Int) {
        navigation(activity, true, requestCode)
    }

    private fun navigation(activity: Activity, hasResult: Boolean, requestCode:Int): Unit {
        // An empty path launches nothing and skips the URI fallback.
        if (path.isEmpty()) {
            return
        }
        val allRoutes = RouteTable.get()
        if (allRoutes != null && allRoutes.isNotEmpty()) {
            // Compares each entry's path, not its map key, and the first match wins.
            for ((_, item) in allRoutes) {
                if (path == item.path) {
                    val destinationClass = item.destination
                    // A matched destination that is not an Activity stops here, with no URI
                    // fallback.
                    if (!Activity::class.java.isAssignableFrom(destinationClass)) {
                        return
                    }
                    val intercepted = uriInterceptor?.interceptor(item)
                    // A null result (no interceptor) or false lets the launch go ahead; true drops
                    // it.
                    if (intercepted == null || !intercepted) {
                        intent.setClass(activity, destinationClass)
                        if (hasResult) {
                            activity.startActivityForResult(intent, requestCode)
                        } else {
                            activity.startActivity(intent)
                        }

                    }
                    // Returns after any match, launched or not, so defaultJump runs only when no
                    // route matches.
                    return
                }
            }
        }
        // 直接调用uri
        defaultJump(activity, hasResult, requestCode)
    }

    private fun defaultJump(activity: Activity, hasResult: Boolean, requestCode:Int) {
        val uri = Uri.parse(path)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.putExtras(this.intent)
        // Returns quietly when nothing resolves the URI, so startActivity never gets an
        // unresolvable intent.
        if (!isIntentAvailable(activity, intent)) {
            return
        }
        if (hasResult) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }

    private fun isIntentAvailable(activity: Activity, intent: Intent): Boolean {
        val packageManager = activity.packageManager
        val list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT.
        return list.size > 0
    }

}
