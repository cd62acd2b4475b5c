package com.hk01.eatojoy.order

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.hk01.eatojoy.JobTest
import com.hk01.eatojoy.base.BaseContract
import com.hk01.eatojoy.model.OrderListModel
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.main.activity.MainActivity
import com.hk01.eatojoy.ui.main.fragment.MainOrderFragment
import com.hk01.eatojoy.ui.main.fragment.OrderFragment
import com.hk01.widget.ddimagepicker.bean.Image
import io.reactivex.disposables.Disposable
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.hk01.eatojoy.model.AddProductModel
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** What the order job tests share: an order made through the app's own cart and checkout requests, the orders tab. */
abstract class OrderJobSupport : JobTest() {

    /** A caller for ApiRequests outside any screen. */
    private val caller = object : BaseContract.BaseView {
        override fun showLoadingWithMessage(message: String, cancelable: Boolean) {}
        override fun showLoading(cancelable: Boolean) {}
        override fun showFailed(message: String?) {}
        override fun dismissLoading() {}
        override fun getActivityContext(): Context = app
        override fun isFinish() = false
        override fun getName() = "test"
    }

    /** Each caller names its answer's model in its own subclass: ApiRequest parses by that type argument. */
    private abstract inner class Answer<T : BaseResponse> : ResponseObserver<T>() {
        override fun onError(error: String?) = throw AssertionError(error)
        override fun onComplete() {}
        override fun onSubscribe(d: Disposable?) {}
    }

    /** waitUntil, telling the last toast when it times out. */
    fun waitFor(what: String, condition: () -> Boolean) = try {
        waitUntil(what, 10000, condition)
    } catch (e: AssertionError) {
        throw AssertionError(e.message + " (last toast: " + toastText() + ")")
    }

    /** A pineapple bun from Kam Wah Cafe, checked out (and paid when asked): returns the new order's id. */
    fun makeOrder(paid: Boolean): String {
        var step = 0
        ApiRequests.addToCart(caller, "101", "1001", 1, ArrayList(), "", object : Answer<AddProductModel>() {
            override fun onSuccess(t: AddProductModel?) { step = 1 }
        })
        waitUntil("added to cart") { step == 1 }
        val pickUp = LocalDateTime.now(ZoneId.of("Asia/Hong_Kong")).plusMinutes(30)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        ApiRequests.checkoutOrder(caller, "101", 1, 10.0, pickUp, 0.0, "", "", object : Answer<BaseResponse>() {
            override fun onSuccess(t: BaseResponse?) { step = 2 }
        })
        waitUntil("checked out") { step == 2 }
        var orderId: String? = null
        ApiRequests.getOrderList(caller, "1", 0, 1, object : Answer<OrderListModel>() {
            override fun onSuccess(t: OrderListModel?) { orderId = t!!.list[0].orderId }
        })
        waitUntil("order listed") { orderId != null }
        if (paid) backend.markPaid(orderId)
        return orderId!!
    }

    /** The main screen opened on the Orders tab, as MainActivity.launch(context, 1) opens it. */
    fun openOrdersTab(): MainActivity {
        MainActivity.launch(app, 1)
        return launch(MainActivity::class.java, nextStarted()!!)
    }

    /** The tab's list of one type: "1,2,3,4,8", "5,6,7" or "after_sale". */
    fun orderList(main: FragmentActivity, type: String): OrderFragment {
        val tab = main.supportFragmentManager.fragments.first { it is MainOrderFragment }
        return tab.childFragmentManager.fragments.first { it.arguments?.getString("type") == type } as OrderFragment
    }

    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Clicks the right (confirm) button of the newest alert dialog. */
    fun confirmLatestDialog() {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(com.hk01.eatojoy.R.id.tv_right).performClick()
    }

    /** The text of the newest toast; ToastUtils shows its text in its own view. */
    fun toastText(): String? {
        val view = ShadowToast.getLatestToast()?.view ?: return ShadowToast.getTextOfLatestToast()
        val texts = ArrayList<View>()
        view.findViewsWithText(texts, "", View.FIND_VIEWS_WITH_TEXT)
        return (view as? android.widget.TextView)?.text?.toString()
                ?: view.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()
                ?: (0 until ((view as? android.view.ViewGroup)?.childCount ?: 0)).map { (view as android.view.ViewGroup).getChildAt(it) }
                        .filterIsInstance<android.widget.TextView>().joinToString { it.text }
    }

    /** Two small JPEG files, as the image picker hands them back (extra "select.list.image"). */
    fun pickedPhotos(): android.content.Intent {
        val images = ArrayList<Image>()
        for (i in 1..2) {
            val file = File(app.cacheDir, "photo$i.jpg")
            val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(if (i == 1) 0xffcc3344.toInt() else 0xff3366cc.toInt())
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            images.add(Image().apply { path = file.path; name = file.name; size = file.length() })
        }
        return android.content.Intent().putParcelableArrayListExtra("select.list.image", images)
    }

    /** What the picker's activity result does: the screen's own onActivityResult (request 3). */
    fun handPhotos(activity: android.app.Activity) {
        val method = android.app.Activity::class.java.getDeclaredMethod("onActivityResult",
                Int::class.java, Int::class.java, android.content.Intent::class.java)
        method.isAccessible = true
        method.invoke(activity, 3, android.app.Activity.RESULT_OK, pickedPhotos())
    }
}
