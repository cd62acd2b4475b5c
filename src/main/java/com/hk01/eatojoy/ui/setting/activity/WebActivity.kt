/*
 * An in-app browser around a WebView with JavaScript and DOM storage on. init loads the URL extra
 * when present; otherwise it asks for the link of an article type and loads the reply. The
 * companion launchers and Navigator write the extras under private keys. The getters read those
 * extras back for JsAppHandlers, which holds this activity and is exposed to page script. The
 * title comes from the caller, else from the page, and the page may change it or hide the bar
 * through controlToolbar. The lifecycle overrides forward resume and pause to the WebView and tear
 * it down in onDestroy.
 */
package com.hk01.eatojoy.ui.setting.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.UrlLinkModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.login.JsAppHandlers
import com.hk01.eatojoy.utils.ActivityNavigator
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_web.*
import org.json.JSONObject

/**
 * The in-app browser. It opens a plain URL, an article page by its type (the URL comes from
 * user/article/getlink) or the payment page, with JsAppHandlers registered for the page's calls.
 */
class WebActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Held so the link request can be disposed in onDestroy if the activity closes before the
     * reply.
     */
    private var linkDisposable: Disposable? = null

    override fun getContentViewId(): Int = R.layout.activity_web

    override fun initGetData() {
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun initViews() {
        super.initViews()
        // With no title extra the bar stays blank until the page reports its own title.
        title_view.setTitle(intent.getStringExtra(KEY_TITLE) ?: "")
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        web_view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true
        // Pages loaded from file URLs may not read other files or other origins.
        web_view.settings.allowFileAccessFromFileURLs = false
        web_view.settings.allowUniversalAccessFromFileURLs = false
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        web_view.webViewClient = WebViewClient()
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A title given by the caller wins over the page's own.
                if (TextUtils.isEmpty(intent.getStringExtra(KEY_TITLE)) && title != null) {
                    title_view.setTitle(title)
                }
            }
        }
        // This name must match the one removed in onDestroy and the object name the page's script
        // calls.
        web_view.addJavascriptInterface(JsAppHandlers(this), "JsAppHandlers")
    }

    override fun widgetListener() {
        title_view.setLeftBtnImg(View.OnClickListener { onBackPressed() })
    }

    override fun init(savedInstanceState: Bundle?) {
        val url = intent.getStringExtra(KEY_URL)
        val type = intent.getStringExtra(KEY_TYPE)
        // A URL wins when both extras are set; with neither, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url!!)
        } else if (!TextUtils.isEmpty(type)) {
            linkDisposable = ApiRequests.getArticleLink(this, type, object : ResponseObserver<UrlLinkModel>() {
                override fun onSubscribe(d: Disposable?) {
                    showLoading()
                }

                override fun onSuccess(model: UrlLinkModel?) {
                    val link = model?.url
                    // An empty link loads nothing; the loading indicator still closes in
                    // onComplete.
                    if (!TextUtils.isEmpty(link)) web_view.loadUrl(link!!)
                }

                override fun onError(error: String?) {
                    showFailed(error)
                }

                override fun onComplete() {
                    dismissLoading()
                }
            })
        }
    }

    override fun onBackPressed() {
        // Steps back through the page history first.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Called by the page (JsAppHandlers.controlAppToolbar) off the main thread: "show" hides or
     * shows the title bar, "title" replaces its text.
     */
    fun controlToolbar(json: JSONObject) {
        runOnUiThread {
            // A missing "show" defaults to true, so a call carrying only a title keeps the bar
            // visible.
            title_view.visibility = if (json.optBoolean("show", true)) View.VISIBLE else View.GONE
            val title = json.optString("title", "")
            // An empty or missing title leaves the current text unchanged.
            if (!TextUtils.isEmpty(title)) title_view.setTitle(title)
        }
    }

    fun getOrderId(): String = intent.getStringExtra(KEY_ORDER_ID) ?: ""

    fun getVendorId(): String = intent.getStringExtra(KEY_VENDOR_ID) ?: ""

    fun getFoodId(): String = intent.getStringExtra(KEY_FOOD_ID) ?: ""

    fun getSource(): String = intent.getStringExtra(KEY_SOURCE) ?: ""

    /**
     * A missing price reads as 0.0. Example with getPayAmount: a price of 58.0 and a coupon of
     * 10.0 give 48.0.
     */
    fun getTotalPrice(): Double = intent.getDoubleExtra(KEY_ORDER_PRICE, 0.0)

    /**
     * What the user pays: the order price less the coupon.
     */
    fun getPayAmount(): Double = getTotalPrice() - intent.getDoubleExtra(KEY_COUPON_PRICE, 0.0)

    override fun onResume() {
        super.onResume()
        web_view?.onResume()
    }

    override fun onPause() {
        // The WebView is paused before the activity's own pause.
        web_view?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The request is disposed first so a late reply cannot load into the destroyed WebView.
        // The script interface is removed and loading stopped before destroy, and super runs last.
        linkDisposable?.dispose()
        web_view?.removeJavascriptInterface("JsAppHandlers")
        web_view?.stopLoading()
        web_view?.destroy()
        super.onDestroy()
    }

    /**
     * Opens a plain URL.
     */
    object Navigator {
        fun openUrl(context: Context, title: String, url: String) {
            // Only title and URL are set, so init loads the URL directly and the caller's title
            // stays fixed.
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_URL, url)
            ActivityNavigator.startActivity(context, WebActivity::class.java, bundle)
        }
    }

    companion object {
        /**
         * Keys of the intent extras. They are private, so these launchers are the only way to fill
         * them.
         */
        private const val KEY_TITLE = "web.title"
        private const val KEY_URL = "web.url"
        private const val KEY_TYPE = "web.type"
        private const val KEY_SOURCE = "web.source"
        private const val KEY_ORDER_ID = "web.order_id"
        private const val KEY_ORDER_PRICE = "web.order_price"
        private const val KEY_COUPON_PRICE = "web.coupon_price"
        private const val KEY_VENDOR_ID = "web.vendor_id"
        private const val KEY_FOOD_ID = "web.food_id"
        private const val KEY_PRODUCT_COUNT = "web.product_count"

        /**
         * Opens the article page of this type ("5", "7" FAQ, "9" about).
         */
        fun launch(context: Context, title: String, type: String) {
            // No URL is set, so init goes through the article-link request for this type.
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_TYPE, type)
            ActivityNavigator.startActivity(context, WebActivity::class.java, bundle)
        }

        /**
         * Opens the payment page of an order; the page reports back through
         * JsAppHandlers.payResultNotice, which reads these values.
         */
        fun navigate(context: Context, url: String, source: String, orderId: String, orderPrice: Double,
                     couponPrice: Double, vendorId: String, productCount: Int) {
            // No title is set, so the page's own title is shown. The prices are stored as doubles
            // for getTotalPrice and getPayAmount.
            val bundle = Bundle()
            bundle.putString(KEY_URL, url)
            bundle.putString(KEY_SOURCE, source)
            bundle.putString(KEY_ORDER_ID, orderId)
            bundle.putDouble(KEY_ORDER_PRICE, orderPrice)
            bundle.putDouble(KEY_COUPON_PRICE, couponPrice)
            bundle.putString(KEY_VENDOR_ID, vendorId)
            bundle.putInt(KEY_PRODUCT_COUNT, productCount)
            ActivityNavigator.startActivity(context, WebActivity::class.java, bundle)
        }
    }
}
