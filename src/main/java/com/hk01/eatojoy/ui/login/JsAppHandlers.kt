/*
 * Acts as the JavaScript bridge for WebView pages in this app. Page scripts call the
 * @JavascriptInterface methods on a WebView background thread, passing JSON strings. Each method
 * parses its input with fastjson, Gson (through JsonUtils) or org.json, then moves to the UI
 * thread with runOnUiThread to call back into the hosting CommonActivity or launch another screen.
 * Tokens move through UserSessionStore and LoginHelper, and the companion functions build
 * "javascript:" strings that push the stored tokens back into the page. The nullable activity
 * field is the only shared state, and every handler does nothing when it is null.
 */
package com.hk01.eatojoy.ui.login

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.hk01.eatojoy.App
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.FacebookTracker
import com.hk01.eatojoy.analytics.FirebaseTracker
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.CommonActivity
import com.hk01.eatojoy.model.SendTokenInfoModel
import com.hk01.eatojoy.model.WebModel
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.order.activity.OrderDetailActivity
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.JsonUtils
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.eatojoy.widget.TitleView
import org.json.JSONObject

class JsAppHandlers(contextActivity: CommonActivity) {
    /**
     * Every handler reaches the activity through safe calls, so setting this to null turns every
     * later bridge call into a no-op.
     */
    var activity: CommonActivity? = contextActivity

    @JavascriptInterface
    fun loginCallBack(tokenJson: String) {
        activity?.runOnUiThread {
            // Parsing runs inside the UI runnable, so malformed JSON is caught and logged here
            // instead of being thrown on the bridge thread; a missing ssoUrl becomes an empty
            // string, while the two tokens are passed on as read.
            try {
                val json = JSON.parseObject(tokenJson)
                val eatojoyToken = json.getString("eatojoyToken")
                val refreshToken = json.getString("refreshToken")
                val ssoUrl = json.getString("ssoUrl") ?: ""
                activity?.h5LoginSuccess(eatojoyToken, refreshToken, ssoUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    @JavascriptInterface
    fun webRefreshToken(tokenJson: String) {
        activity?.runOnUiThread {
            try {
                val json = JSON.parseObject(tokenJson)
                val eatojoyToken = json.getString("newEatojoyToken") ?: ""
                val refreshToken = json.getString("newRefreshToken") ?: ""
                // Both new tokens must be non-empty; if either is missing, the stored tokens stay
                // as they were.
                if (!TextUtils.isEmpty(eatojoyToken) && !TextUtils.isEmpty(refreshToken)) {
                    LoginHelper.saveTokens(eatojoyToken, refreshToken)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun appLogoutResult(message: String) {
        activity?.runOnUiThread {
            activity?.h5LogoutResult(message)
        }
    }

    companion object {
        fun getToken(): String {
            // Returns a script URL in which the current token is placed inside the single quotes
            // of a sendUserToken call.
            return "javascript:sendUserToken('${UserSessionStore.getToken()}')"
        }

        fun sendUserTicket(): String {
            val json = SendTokenInfoModel()
            // With no access token, both fields are sent blank even if a refresh token is stored,
            // so the page never receives a refresh token without its access token.
            if (TextUtils.isEmpty(UserSessionStore.getToken())) {
                json.refreshToken = ""
                json.token = ""
            } else {
                json.refreshToken = UserSessionStore.getRefreshToken()
                json.token = UserSessionStore.getToken()
            }

            // The model is serialized to a JSON string and wrapped in single quotes as the
            // argument of sendUserTicket.
            return "javascript:sendUserTicket('${JSON.toJSON(json).toString()}')"
        }
    }



    @JavascriptInterface
    fun token(): String {
        return UserSessionStore.getToken()
    }

    @JavascriptInterface
    fun bindCardSuccess(succ: String) {
        activity?.runOnUiThread {
            activity?.h5BindCreditSuccess()
        }
    }

    @JavascriptInterface
    fun loginSuccessForActivity(jsonData: String) {
        activity?.runOnUiThread {
            // An empty payload is ignored, and a token is required before the activity is
            // notified; refreshToken and url may still be null when passed on.
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    val json = JSON.parseObject(jsonData)
                    val token = json.getString("token")
                    val refreshToken = json.getString("refreshToken")
                    val ssoUrl = json.getString("ssoUrl") ?: ""
                    val url = json.getString("url")
                    val launchType = json.getString("launchType") ?: ""
                    if (!TextUtils.isEmpty(token)) {
                        activity?.loginSuccessForActivity(token, refreshToken, url, ssoUrl,launchType)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @JavascriptInterface
    fun bindPhoneSuccess(succ: String) {
        activity?.runOnUiThread {
            // Only the exact string "success" counts as success, and any other value passes false.
            activity?.bindPhoneSuccess("success" == succ)
        }
    }

    @JavascriptInterface
    fun activeWebRedirect(jsonData:String){
        activity?.let { current ->
            current.runOnUiThread {
                // The payload is parsed once as a plain WebModel to read the type. Types 1 to 3
                // parse it again with a TypeToken to get the typed data, and unknown types do
                // nothing. For example, {"type":2,"data":{...}} opens the store screen.
                val result = JsonUtils.getInstance().parse(jsonData, WebModel::class.java)
                result?.let {
                    // 1: home, 2: store, 3: product, 4: coupons, 5: customer service
                    when(it.type){
                        1 -> {
                            val dataModle = JsonUtils.getInstance().parse(jsonData, object : TypeToken<WebModel<WebModel.WebDataModel>>() {})
                            val dataComeFrom = dataModle?.data?.comeFrom
                            // The toast appears only when comeFrom is "activity" and a stored
                            // account is not new; the home screen at index 0 opens in every case.
                            if(TextUtils.equals(dataComeFrom,"activity")) {
                                val userData = UserSessionStore.getAccount()
                                if (userData != null && !userData.isIs_new) {
                                    ToastUtils.show(App.getInstance().resources.getString(R.string.login_tips))
                                }
                            }
                            MainActivity.launch(current, 0)
                        }
                        2 -> {
                            val dataModle = JsonUtils.getInstance().parse(jsonData, object : TypeToken<WebModel<WebModel.WebDataModel>>() {})
                            dataModle?.data?.let {
                                // A missing foodId is sent to the store screen as an empty string.
                                StoreDetailActivity.launch(current,it.vendorId,it.foodId?:"")
                            }
                        }
                        3 -> {
                            val dataModle = JsonUtils.getInstance().parse(jsonData, object : TypeToken<WebModel<WebModel.WebDataModel>>() {})
                            dataModle?.data?.let {
                                ProductActivity.launch(current,it.vendorId,it.foodId,it.position,
                                    it.tagName, it.latitude, it.longitude)
                            }
                        }
                        4 -> {
                            // Opens the coupon list with three null arguments and true as the last
                            // one.
                            CouponListActivity.launch(current,null,null,null,true)
                        }
                        5 -> {
                            CustomerServiceActivity.launch(current)
                        }
                    }
                }
            }
        }

    }
    @JavascriptInterface
    fun controlAppToolbar(jsonData:String){
        try {
            // The type check and JSON parsing run on the bridge thread, so malformed JSON is
            // caught by the outer catch before anything is posted. Only a WebActivity host reacts.
            activity?.let {
                if(it is WebActivity){
                    val json = JSONObject(jsonData)
                    it.runOnUiThread { it.controlToolbar(json) }
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun setHeader(titleJson:String){
        try {
            // The inner try is required because the runnable runs later on the UI thread, where
            // the outer catch cannot reach it. A missing "title" key makes getString throw, and
            // the title stays unchanged.
            activity?.runOnUiThread {
                try {
                    val json = JSONObject(titleJson)
                    val title = json.getString("title")
                    activity?.findViewById<TitleView>(R.id.title_view)?.setTitle(title)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun payResultNotice(payResult:String){
        try{
            activity?.let { current ->
                current.runOnUiThread {
                    try {
                        // Only a WebActivity host has the order data read below, so other hosts
                        // ignore the notice.
                        if(current is WebActivity){
                            val json = JSONObject(payResult)
                            // When the page sends no orderId, the order id held by the activity is
                            // used.
                            val orderId = json.optString("orderId", null)?:current.getOrderId()
                            var status = json.optString("status")?:""
                            // Only the exact value "SUCCESS" counts as paid. Any other value,
                            // including an empty one, goes to the failure branch, which gives the
                            // error tracker the original status and then rewrites it to "FAILURE".
                            if(TextUtils.equals(status,"SUCCESS")){
                                // Posts an ORDER_REFRESH_TYPE bus event with the type list
                                // "1,2,3,4,8"; the failure branch posts the same list.
                                val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
                                bundle.putString("type","1,2,3,4,8")
                                EventUtils.Bus.post(bundle)
                                PiwikTracker.trackCartPurchase(current.getVendorId(),"",current.getTotalPrice().toString())
                                FacebookTracker.logAddToCart(current.getFoodId(),"",current.getVendorId(),current.getTotalPrice().toDouble())
                                // The first argument is total minus pay amount, so a total of 100
                                // with 80 paid reports 20.
                                FirebaseTracker.logPurchase(current.getTotalPrice()-current.getPayAmount(),current.getTotalPrice(),orderId)
                            }else{
                                PiwikTracker.trackCartPurchaseError(current.getVendorId(),"",current.getTotalPrice().toString(),status)
                                status = "FAILURE"
                                // A refresh is broadcast on failure only for the cart.pay and
                                // order.reorder sources, and it also carries main_order_notice set
                                // to FAILURE.
                                if(TextUtils.equals(current.getSource(),"cart.pay") || TextUtils.equals(current.getSource(),"order.reorder")){
                                    val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
                                    bundle.putString("type","1,2,3,4,8")
                                    bundle.putString("main_order_notice","FAILURE")
                                    EventUtils.Bus.post(bundle)
                                }
                            }
                            // The order detail screen opens after both outcomes, with the
                            // normalized status and the activity's source.
                            OrderDetailActivity.launch(current,orderId,status,current.getSource())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e:Exception){

        }
    }
}
