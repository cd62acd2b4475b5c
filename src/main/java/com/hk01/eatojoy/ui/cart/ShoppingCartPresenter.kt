/*
 * Drives the shopping-cart screen for one vendor: it loads the cart, keeps the item count and
 * total price, deletes rows, re-checks a stored coupon, checks out and starts payment. It also
 * builds the pickup day and time choices. setPickTime chooses one of three sources by vendorType
 * and useWeek: dayTimeMap from the meal time, daily lists from business hours, or weekly lists
 * from a weekSet JSON. It then either restores the earlier pickDay/pickHour or falls back to the
 * first slot. showPickTimeDialog later passes those same lists and the selectDay/selectHour
 * indexes to PickTimeDialogFragment, and checkOut sends pickDay and pickHour as they stand. All
 * slots are "HH:mm" strings 10 minutes apart, cut from epoch-second ranges by dealTimeWithString
 * and dealTimeWithLong.
 */
package com.hk01.eatojoy.ui.cart

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baozi.treerecyclerview.base.ViewHolder
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.base.showDialogFragment
import com.hk01.eatojoy.model.CartModel
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.model.WeekSet
import com.hk01.eatojoy.net.ApiRequests
import com.hk01.eatojoy.net.BaseResponse
import com.hk01.eatojoy.net.ResponseObserver
import com.hk01.eatojoy.ui.cart.dialog.ResponseDispatcher
import com.hk01.eatojoy.ui.pay.HKPay
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.JsonUtils
import com.hk01.widget.dddialog.alert.DDDialogAlert
import io.reactivex.disposables.Disposable

/**
 * getView() can return null once the activity is detached, so every view call is made through ?.
 * or run, and callbacks arriving late then do nothing.
 */
class ShoppingCartPresenter : BasePresenter<ShoppingCartActivity>() {
    /**
     * Rebuilt on every showProhibitionDialog call and released in onDestroy.
     */
    private var prohibitionDialog: DDDialogAlert? = null
    /**
     * Rebuilt on every showAnotherOrderProductZeroDialog call.
     */
    private var anotherOrderDialog: DDDialogAlert? = null
    /**
     * Built on the first long press and then reused. Only deletePosition changes between uses.
     */
    private var deleteDialog: DDDialogAlert? = null
    /**
     * Created once, together with its pick listener, and reused by every later showPickTimeDialog
     * call.
     */
    private var pickTimeDialog: PickTimeDialogFragment? = null
    /**
     * Payment helper for the most recent created order. It is destroyed when a newer checkout
     * replaces it and again in onDestroy.
     */
    internal var hkPay: HKPay? = null
    /**
     * Copied from CartModel.useWeek. For vendors other than type 1, 1 selects the weekly option
     * lists and 0 the daily lists.
     */
    private var useWeek = 0 // 是否是周计划
    /**
     * Index into the current day list. setPickTime resets it to 0, sets it when an earlier pick is
     * found again, and the dialog listener writes it.
     */
    private var selectDay: Int = 0//选中的天
    /**
     * Index into the time list of the selected day, kept in step with selectDay.
     */
    private var selectHour: Int = 0//选中的几点
    /**
     * Sum of productNum over the last loaded cart. attachView seeds it from the intent, and
     * checkout and payment read it.
     */
    var mCount = 0
    /**
     * Cart total from the server. checkCoupon sends it as a string, and checkOut subtracts the
     * view's coupon price from it.
     */
    var mPrice = 0.0
    /**
     * Adapter position of the last long-pressed row. DeleteConfirmListener reads it when the
     * dialog is confirmed.
     */
    private var deletePosition: Int = 0
    private var vendorId: String = ""
    /**
     * 1 takes pickup slots from the cart's mealTime through dayTimeMap. Any other value builds
     * them from business hours and the booking rules.
     */
    private var vendorType = 1
    /**
     * Day key to its slot list. Iteration order is significant: the first entry is the default,
     * and positions give selectDay/selectHour.
     */
    private var dayTimeMap: Map<String, List<String>> = emptyMap()
    /**
     * The picked day as sent to checkout. When the today label is picked it holds the yyyy-MM-dd
     * date in today instead of the label.
     */
    private var pickDay: String = ""
    /**
     * The picked slot in "HH:mm" form.
     */
    private var pickHour: String = ""
    //global time select
    private val dayList = ArrayList<String>()
    /**
     * Slots still open on the first listed day, counted from the booking start time.
     */
    private val todayTimeList = ArrayList<String>()
    /**
     * The whole business day's slots, used for days after the first.
     */
    private val timeList = ArrayList<String>()
    //week time select
    private val options1Item = ArrayList<String>()
    /**
     * Slot lists parallel to options1Item: entry n holds the times for day n.
     */
    private val options2Item = ArrayList<List<String>>()
    /**
     * Set from data.time by each builder. Days equal to it are listed under the localized today
     * label.
     */
    private var today = ""//今天 yyyy-MM-dd
    var productList = ArrayList<CartProductModel>()

    /**
     * Checks the stored coupon code again against the freshly loaded total. It only runs when the
     * view holds a code; the result goes to PostMessageObserver.
     */
    private fun checkCoupon() {
        val view = getView()
        if (view != null && !TextUtils.isEmpty(view.mCouponUserCode)) {
            addDisposable(ApiRequests.addCouponCode(view, vendorId, view.mCouponUserCode, mPrice.toString(), PostMessageObserver(view)))
        }
    }

    /**
     * Stores vendorId for the later delete, coupon and refresh calls before the request starts.
     */
    fun getCartList(vendorId: String) {
        this.vendorId = vendorId
        addDisposable(ApiRequests.getCart(getView(), vendorId, object : ResponseObserver<CartModel>() {

            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading(false)
            }

            override fun onSuccess(data: CartModel?) {
                // A null cart shows layout 2. This is the same layout code the delete path uses
                // once the last row is gone.
                if (data == null) {
                    getView()?.showCartLayout(2)
                    return
                }
                // Count and products are rebuilt from scratch, so a reload never adds on top of
                // stale totals.
                mCount = 0
                productList.clear()
                for (item in data.productList) {
                    mCount += item.productNum
                    // Items without their own saleTime inherit the cart-wide mealTime.
                    if (TextUtils.isEmpty(item.saleTime)) {
                        item.saleTime = data.mealTime
                    }
                    productList.add(item)
                }
                mPrice = data.priceTotal
                getView()?.showCartView(data)
                // Runs after mPrice is updated, so the coupon check uses the new total.
                checkCoupon()
            }

            override fun onError(msg: String?) {
                getView()?.run {
                    showFailed(msg)
                    // Layout 1 is the failure state, used together with the error message.
                    showCartLayout(1)
                }
            }

            override fun onComplete() {
                getView()?.dismissLoading()
            }
        }))
    }

    /**
     * The amount sent is mPrice minus the coupon price, and the pick time is "$pickDay $pickHour".
     * view is the tapped button, and CheckoutObserver disables it for the length of the request.
     */
    fun checkOut(vendorId: String, view: View) {
        getView()?.run {
            PiwikTracker.trackCartPurchase(vendorId, pickHour, mPrice.toString())
            addDisposable(ApiRequests.checkoutOrder(getView(), vendorId, mCount, mPrice - mCouponPrice,
                    "$pickDay $pickHour", mCouponPrice,
                    mCouponUserCode, getOrderMsg(), CheckoutObserver(this, this@ShoppingCartPresenter, vendorId, view)))
        }
    }

    /**
     * Broadcasts an ORDER_REFRESH_TYPE event with a fixed type list and this vendor's id. It is
     * posted after the last row is deleted and after an order is created.
     */
    private fun postMessage() {
        val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
        bundle.putString("type", "1,2,3,4,8")
        bundle.putString("home.key_vendor_id", vendorId)
        EventUtils.Bus.post(bundle)
    }

    /**
     * Success either reloads the cart or resets to the empty state, based on how many rows the
     * adapter still holds.
     */
    fun postCartDelete(vendorId: String, cartId: String) {
        addDisposable(ApiRequests.deleteCartItem(getView(), vendorId, cartId, object : ResponseObserver<BaseResponse>() {
            override fun onSubscribe(d: Disposable) {
                getView()?.showLoading()
            }

            override fun onSuccess(data: BaseResponse?) {
                getView()?.run {
                    // While the adapter still has items, the cart is reloaded from the server, and
                    // that reload's onComplete dismisses the loading. Otherwise the totals are
                    // zeroed locally and other screens are told through EventUtils.Bus.
                    if (getProductAdapter().itemCount > 0) {
                        getCartList(this.vendorId)
                    } else {
                        mCount = 0
                        mPrice = 0.0
                        productList.clear()
                        postMessage()
                        dismissLoading()
                        showCartLayout(2)
                    }
                }
            }

            override fun onError(msg: String?) {
                getView()?.run {
                    showFailed(msg)
                    dismissLoading()
                }
            }

            // Left empty: each success branch and onError dismiss the loading themselves.
            override fun onComplete() {

            }

        }))
    }

    /**
     * deletePosition is updated on every press, so the reused dialog always deletes the row
     * pressed last. Returning true marks the long click as consumed.
     */
    fun onLongClick(viewHolder: ViewHolder, position: Int): Boolean {
        deletePosition = position
        if (deleteDialog == null) {
            getView()?.run {
                val message = resources.getString(R.string.shopping_cart_product_delete)
                deleteDialog = DialogHelper.alertDialog(this, message, DeleteConfirmListener(this, this@ShoppingCartPresenter))
                        .setRightBtnContent(resources.getString(R.string.confirm2))
                        .setLeftBtnContent(resources.getString(R.string.cancel))
            }
        }
        deleteDialog?.show()
        return true
    }

    fun showPickTimeDialog() {
        if (pickTimeDialog == null) {
            pickTimeDialog = PickTimeDialogFragment()
            pickTimeDialog?.run {
                // The listener works out what to display and which pickDay to store from the
                // vendor type and the picked day.
                setOnPickTimeListener(object : PickTimeDialogFragment.OnPickTimeListener {
                    override fun onPickTime(index1: Int, option1: String, index2: Int, option2: String) {
                        PiwikTracker.trackCartChangePeriod(vendorId, option2)
                        // For meal-time vendors, the first day shows the slot alone, and the map
                        // key is kept as pickDay.
                        if (vendorType == 1 && index1 == 0) {
                            this@ShoppingCartPresenter.getView()?.showPickTime(option2)
                            pickDay = option1
                        } else if (vendorType == 2 && TextUtils.equals(option1, getTodayName())) {
                            this@ShoppingCartPresenter.getView()?.showPickTime(option2)
                            pickDay = today
                        } else {
                            this@ShoppingCartPresenter.getView()?.showPickTime("$option1 $option2")
                            pickDay = option1
                        }
                        pickHour = option2
                        selectDay = index1
                        selectHour = index2
                    }
                })
            }
        }
        getView()?.run {
            pickTimeDialog?.let {
                when {
                    vendorType == 1 -> {
                        // With no meal-time slots the dialog is not shown. This return leaves
                        // showPickTimeDialog itself, because run and let are inline.
                        if (dayTimeMap.isEmpty()) return
                        it.setDayTimeData(dayTimeMap, selectDay, selectHour)
                    }
                    useWeek == 0 -> {
                        it.setDailyData(dayList, todayTimeList, timeList, selectDay, selectHour, vendorType)
                    }
                    else -> {
                        it.setWeeklyData(options1Item, options2Item, selectDay, selectHour, vendorType)
                    }
                }
                showDialogFragment(this, it, "pick_time")
            }
        }
    }

    /**
     * 外卖pickup时间段
     */
    private fun setMealTimeRange(mealTime: String) {
        // An empty meal time leaves nothing to pick, so the picker is disabled.
        if (TextUtils.isEmpty(mealTime)) {
            getView()?.disablePickTime()
            return
        }
        dayTimeMap = PickTimeHandle.getPickTimeArray(mealTime)
        if (dayTimeMap.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        // Restores an earlier pick when its day and slot still exist in the new map. The early
        // return keeps the text already on screen.
        if (!TextUtils.isEmpty(pickDay) && !TextUtils.isEmpty(pickHour)) {//Edit pick time later
            var dayIndex = -1
            var hourIndex = -1
            // dayIndex advances once per entry in map order, so it matches the position the dialog
            // shows. For example, keys A, B with pickDay B gives dayIndex 1.
            dayTimeMap.forEach { (key, value) ->
                dayIndex++
                if (key == pickDay) {
                    var hourPosition = 0
                    value.forEach {
                        if (it == pickHour) {
                            hourIndex = hourPosition
                        }
                        hourPosition++
                    }
                    if (hourIndex != -1) {
                        selectDay = dayIndex
                        selectHour = hourIndex
                        return
                    }
                }
            }
        }
        // Fallback: the first day and its first slot become the pick, and only the slot is
        // displayed.
        dayTimeMap.entries.iterator().let {
            if (it.hasNext()) {
                val entry = it.next()
                pickDay = entry.key
                pickHour = entry.value[0]
            }
        }
        getView()?.showPickTime(pickHour)
    }

    /**
     * 设置自取时间
     */
    fun setPickTime(cartModel: CartModel) {
        // Indexes are reset here so that a failed restore leaves the dialog on its first day and
        // first slot.
        vendorType = cartModel.vendorType
        useWeek = cartModel.useWeek
        selectDay = 0
        selectHour = 0
        if(vendorType == 1) {
            setMealTimeRange(cartModel.mealTime)
        } else {
            if(cartModel.useWeek == 1) {
                buildWeeklyOptions(cartModel)
                // Either list being empty, or the first day having no slots, means nothing can be
                // offered.
                if (options1Item.isEmpty() || options2Item.isEmpty() || options2Item[0].isEmpty()) {
                    getView()?.disablePickTime()
                    return
                }
                if (!TextUtils.isEmpty(pickDay) && !TextUtils.isEmpty(pickHour)) {//Edit pick time later
                    var dayIndex = -1
                    var hourIndex = -1
                    var dayPosition = 0
                    options1Item.forEach {
                        // pickDay holds today's date when today was picked, so the today label
                        // matches too. The loop has no break, so the last matching day wins.
                        if (it == pickDay || (pickDay == today && it == getTodayName())) {
                            dayIndex = dayPosition
                        }
                        dayPosition++
                    }
                    // Checks the bounds before indexing, since a day found in options1Item may not
                    // have a slot list of its own.
                    if (dayIndex != -1 && options2Item.size > dayIndex && options2Item[dayIndex].isNotEmpty()) {
                        var hourPosition = 0
                        options2Item[dayIndex].forEach {
                            if (it == pickHour) {
                                hourIndex = hourPosition
                            }
                            hourPosition++
                        }
                    }
                    if (hourIndex != -1 && dayIndex != -1) {
                        selectDay = dayIndex
                        selectHour = hourIndex
                        return
                    }
                }
                // Default pick is the first day and its first slot. The today label is swapped for
                // the real date, and only the time is shown.
                pickDay = options1Item[0]
                pickHour = options2Item[0][0]
                if (TextUtils.equals(pickDay, getTodayName())) {
                    pickDay = today
                    getView()?.showPickTime(pickHour)
                } else {
                    getView()?.showPickTime("$pickDay $pickHour")
                }
            } else {
                // Non-weekly schedule: dayList plus two shared slot lists, one for the first day
                // and one for every other day.
                buildDailyOptions(cartModel)
                if (dayList.isEmpty()) {
                    getView()?.disablePickTime()
                    return
                }
                if (!TextUtils.isEmpty(pickDay) && !TextUtils.isEmpty(pickHour)) {//Edit pick time later
                    var dayIndex = -1
                    var hourIndex = -1
                    var dayPosition = 0
                    dayList.forEach {
                        if (it == pickDay || (pickDay == today && it == getTodayName())) {
                            dayIndex = dayPosition
                        }
                        dayPosition++
                    }
                    if (dayIndex != -1) {
                        var hourPosition = 0
                        // The today entry uses the remaining-slots list, and any other day uses
                        // the full business-day list.
                        val options = if (dayList[dayIndex] == getTodayName()) {
                            todayTimeList
                        } else {
                            timeList
                        }
                        options.forEach {
                            if (it == pickHour) {
                                hourIndex = hourPosition
                            }
                            hourPosition++
                        }
                    }
                    if (hourIndex != -1 && dayIndex != -1) {
                        selectDay = dayIndex
                        selectHour = hourIndex
                        return
                    }
                }
                pickDay = dayList[0]
                // If the first day has no remaining slots, the full-day list is used. If both
                // lists are empty, the picker is disabled and no pick is stored.
                pickHour = if (todayTimeList.isEmpty() && timeList.isNotEmpty()) {
                    timeList[0]
                } else if (todayTimeList.isNotEmpty()) {
                    todayTimeList[0]
                } else {
                    getView()?.disablePickTime()
                    return
                }
                if (TextUtils.equals(pickDay, getTodayName())) {
                    pickDay = today
                    getView()?.showPickTime(pickHour)
                } else {
                    getView()?.showPickTime("$pickDay $pickHour")
                }
            }
        }
    }

    /**
     * Refills dayList, todayTimeList and timeList from one of three booking rules: an explicit
     * date range, a stocking delay in days, or a stocking delay in hours.
     */
    private fun buildDailyOptions(data: CartModel) {
        clearOptions()
        today = DateUtil.formatDateYMD(data.time)//今天 yyyy-MM-dd
        when {
            // A range that starts and ends on the same day is stretched to 23:59:59 so that day
            // still passes the <= end checks.
            data.bookTimeType == 1 -> {//bookTimeValue: yyyy-MM-dd~yyyy-MM-dd
                val dates = data.bookTimeValue.split("~")
                val startDate = DateUtil.parseSeconds(dates[0], "yyyy-MM-dd")
                var endDate = DateUtil.parseSeconds(dates[1], "yyyy-MM-dd")
                if (startDate == endDate) {
                    endDate = DateUtil.parseSeconds(dates[1] + " 23:59:59", "yyyy-MM-dd HH:mm:ss")
                }
                // Booking opens 10 minutes after the server time, data.time, in epoch seconds.
                val currentTime = data.time + 600
                // Once the range has started, days are counted from the booking time. Otherwise
                // they are counted from the range start.
                if (currentTime > startDate) {
                    if (startDate > currentTime || endDate < currentTime) {
                        getView()?.disablePickTime()
                        return
                    } else {
                        var dayTime = currentTime
                        // The loop steps one day at a time from the booking time of day. For
                        // example, with 14:00 on day D and a range ending D+2 at 00:00, it adds D
                        // and D+1, then stops at D+2 14:00.
                        while (dayTime <= endDate) {
                            val date = DateUtil.formatDateYMD(dayTime)
                            if (TextUtils.equals(date, today)) {
                                dayList.add(getTodayName())
                            } else {
                                dayList.add(date)
                            }
                            dayTime += 86400L
                        }
                    }
                } else {
                    var dayTime = startDate
                    while (dayTime <= endDate) {
                        val date = DateUtil.formatDateYMD(dayTime)
                        if (TextUtils.equals(date, today)) {
                            dayList.add(getTodayName())
                        } else {
                            dayList.add(date)
                        }
                        dayTime += 86400L
                    }
                }
                // Appends the final range date when the loop stepped past it, as in the D+2 case
                // above. A range ending today is not added twice.
                val lastDate = DateUtil.formatDateYMD(endDate)
                if (lastDate != today || dayList.last() != getTodayName()) {
                    if (!TextUtils.equals(dayList.last(), lastDate)) {
                        dayList.add(lastDate)
                    }
                }
                // Slot trimming starts from whichever is later, the booking time or the range
                // start.
                val startDay = DateUtil.formatDateYMD(if (currentTime > startDate) currentTime else startDate)
                val businessTime = data.businessTime//business time
                fillDayTimes(startDay, currentTime, businessTime)
            }
            data.stockingTimeType == 2 -> {//2 按周期备货（天）
                // bookTimeValue is a day count here and stockingTime a delay in days, giving
                // bookTimeValue+1 days. For example, value 2 and delay 1 gives D+1, D+2 and D+3.
                val value = data.bookTimeValue.toInt()
                val stockingTime: Int = data.stockingTime
                // The 10-minute lead applies only with no stocking delay, since only then can the
                // first day be today.
                val time = if (stockingTime == 0) data.time + 600 else data.time//十分钟后
                for (i in 0..value) {
                    val last = time + (i + stockingTime) * 86400L
                    val date = DateUtil.formatDateYMD(last)
                    if (TextUtils.equals(date, today)) {
                        dayList.add(getTodayName())
                    } else {
                        dayList.add(date)
                    }
                }
                if (dayList.isEmpty()) {
                    getView()?.disablePickTime()
                    return
                }
                // With no delay, the first day's slots are cut at the booking time. With a delay,
                // that day is listed in full through fillTimeRanges and todayTimeList stays empty.
                if (stockingTime == 0) {
                    val day = if (TextUtils.equals(dayList[0], getTodayName())) today else dayList[0]
                    val businessTime = data.businessTime//business time
                    fillDayTimes(day, time, businessTime)
                } else {
                    val day = dayList[0]
                    val businessTime = data.businessTime
                    fillTimeRanges(day, businessTime)
                }

            }
            else -> {//1 按周期备货（小时）
                // stockingTime is a delay in hours. Days begin at time plus that delay, for
                // bookTimeValue+1 days. For example, a 3-hour delay at 22:00 starts the list the
                // next day at 01:00.
                val dayValue = data.bookTimeValue.toInt()
                val hourValue = data.stockingTime
                //day:bookTimeValue, stockingTime
                //hour:stockingTime
                val time = data.time
                val delay = (hourValue * 60 * 60).toLong()
                for (i in 0..dayValue) {
                    val last = time + delay + i * 86400L
                    val date = DateUtil.formatDateYMD(last)
                    dayList.add(if (TextUtils.equals(date, today)) getTodayName() else date)
                }
                val startDay = if (TextUtils.equals(dayList[0], getTodayName())) today else dayList[0]
                val businessTime = data.businessTime//business time
                fillDayTimes(startDay, time + delay, businessTime)
            }
        }
    }

    private fun buildWeeklyOptions(data: CartModel) {
        // weekSet is a JSON array of WeekSet entries, each a weekday with its time ranges. A
        // missing or empty array disables the picker.
        val array = JsonUtils.getInstance().parse(data.weekSet, object : TypeToken<ArrayList<WeekSet>>() {})
                ?: emptyList<WeekSet>()
        if (array.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        clearOptions()
        today = DateUtil.formatDateYMD(data.time)//今天 yyyy-MM-dd
        when {
            // Same date-range handling as the daily builder, but each date keeps only the slots of
            // the WeekSet for its weekday.
            data.bookTimeType == 1 -> {
                val dates = data.bookTimeValue.split("~")
                var startDate = DateUtil.parseSeconds(dates[0], "yyyy-MM-dd")
                val endDate = DateUtil.parseSeconds(dates[1], "yyyy-MM-dd").let { e ->
                    if (e == startDate) {
                        DateUtil.parseSeconds(dates[1] + " 23:59:59", "yyyy-MM-dd HH:mm:ss")
                    } else {
                        e
                    }
                }
                val currentTime = data.time + 600
                // This local date of booking time plus 10 minutes shadows the field today inside
                // this branch.
                val today = DateUtil.formatDateYMD(currentTime)
                if (currentTime > startDate) {
                    if (startDate > currentTime || endDate < currentTime) {
                        getView()?.disablePickTime()
                        return
                    } else {
                        // Once the range has started, stepping restarts from midnight of the
                        // current day so each loop date is a whole day.
                        startDate = DateUtil.parseSeconds(today, "yyyy-MM-dd")
                    }
                }
                var dayTime = startDate
                while (dayTime <= endDate) {
                    val week = DateUtil.getDayOfWeek(DateUtil.toDate(dayTime))
                    // The first WeekSet matching the weekday wins, and the break skips any later
                    // entry for the same day.
                    for (i in array) {
                        if (i.day == week) {
                            val date2 = DateUtil.formatDateYMD(dayTime)
                            val insideTimeArray = ArrayList<String>()
                            if (TextUtils.equals(date2, today)) {
                                // The first day is cut at the booking time. collectWeekTimes adds
                                // its label itself when slots remain.
                                val timeArray = collectWeekTimes(date2, currentTime, i)
                                insideTimeArray.addAll(timeArray)
                            } else {
                                // Later days list every range of the WeekSet in full, and they are
                                // labelled only when at least one slot came out.
                                for (j in i.time) {//enter target day
                                    insideTimeArray.addAll(dealTimeWithString(1, date2, j.start, j.end))
                                }
                                if (insideTimeArray.isNotEmpty()) {
                                    options1Item.add(date2)
                                }
                            }
                            // Slot lists are added only when non-empty, which keeps them aligned
                            // with the labels added above.
                            if (insideTimeArray.isNotEmpty()) {
                                options2Item.add(insideTimeArray)
                            }
                            break
                        }
                    }
                    dayTime += 86400L
                }
            }
            // Delay in days, with the same day count and 10-minute rule as the daily builder. Days
            // with no WeekSet for their weekday are skipped.
            data.stockingTimeType == 2 -> {//2 按周期备货（天）
                val daysValue = data.bookTimeValue.toInt()
                val dayDelay: Int = data.stockingTime
                var currentTime = data.time
                currentTime = if (dayDelay == 0) currentTime + 600 else currentTime
                val startDate = DateUtil.formatDateYMD(currentTime)
                var dayOffset = 0
                while (dayOffset <= daysValue) {
                    val todayTime = currentTime + (dayDelay + dayOffset) * 86400L
                    val week = DateUtil.getDayOfWeek(DateUtil.toDate(todayTime))
                    for (i in array) {
                        if (i.day == week) {
                            val date = DateUtil.formatDateYMD(todayTime)//refresh date
                            val insideTimeArray = ArrayList<String>()
                            // The only day cut at the booking time is the one whose date equals
                            // the booking start date.
                            if (TextUtils.equals(date, startDate)) {
                                val timeArray = collectWeekTimes(date, currentTime, i)
                                insideTimeArray.addAll(timeArray)
                            } else {
                                for (item in i.time) {
                                    insideTimeArray.addAll(dealTimeWithString(1, date, item.start, item.end))
                                }
                                if (insideTimeArray.isNotEmpty()) {
                                    options1Item.add(date)
                                }
                            }
                            if (insideTimeArray.isNotEmpty()) {
                                options2Item.add(insideTimeArray)
                            }
                            break
                        }
                    }
                    dayOffset++
                }
            }
            else -> {
                // Delay in hours: candidate days start at time plus stockingTime hours, and
                // bookTimeValue+1 days are checked.
                val day = data.bookTimeValue.toInt()
                val hour = data.stockingTime
                var startTime = data.time
                val hourTime = hour * 60 * 60
                startTime += hourTime
                val startDate = DateUtil.formatDateYMD(startTime)
                for (i in 0..day) {
                    val todayTime = startTime + i * 86400L
                    val week = DateUtil.getDayOfWeek(DateUtil.toDate(todayTime))
                    for (j in array) {
                        if (j.day == week) {
                            val date2 = DateUtil.formatDateYMD(todayTime)//refresh date
                            val insideTimeArray = ArrayList<String>()
                            if (TextUtils.equals(date2, startDate)) {
                                // Passes the delayed time, so the first day's slots start once
                                // the stock is ready.
                                val timeArray = collectWeekTimes(date2, startTime, j)
                                insideTimeArray.addAll(timeArray)
                            } else {
                                // Passing the range index as startMode keeps the first range's
                                // exact opening time as its first slot. Later ranges round up to a
                                // 10-minute mark.
                                j.time.forEachIndexed { index, time1 ->
                                    insideTimeArray.addAll(dealTimeWithString(index, date2, time1.start, time1.end))
                                }
                                if (insideTimeArray.isNotEmpty()) options1Item.add(date2)
                            }
                            if (insideTimeArray.isNotEmpty()) {
                                options2Item.add(insideTimeArray)
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills timeList with the full business hours of `date`, and todayTimeList with the slots
     * still open after currentTime. businessTime is "HH:mm~HH:mm", optionally followed by
     * ",HH:mm~HH:mm". Only the first two ranges are read. If nothing is left, `date` is removed from dayList.
     */
    private fun fillDayTimes(date: String, currentTime: Long, businessTime: String) {
        // Used for the first listed day. Slots left at or after currentTime go to todayTimeList,
        // and the day's full hours go to timeList.
        if (businessTime.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        val timeArray = businessTime.split(",")
        if (timeArray.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        // The first range, morning, as epoch seconds on the given date.
        val morning = timeArray[0].split("~")
        val timestamp = DateUtil.parseMillis("$date ${morning[0]}", "yyyy-MM-dd HH:mm") / 1000
        val timestamp2 = DateUtil.parseMillis("$date ${morning[1]}", "yyyy-MM-dd HH:mm") / 1000
        // The full-day list is filled before trimming, so timeList is set even when this day is
        // later removed.
        fillTimeRanges(date, businessTime)
        var start = currentTime
        // Inside the morning range, slots start at currentTime. Before it they start at the
        // morning opening, and after it only the second range can help.
        if (timestamp > currentTime || timestamp2 < currentTime) {
            if (currentTime >= timestamp) {
                // With one range that has already closed, nothing is left, so the day is removed
                // from dayList, using the label for today.
                if (timeArray.size == 1) {
                    if (date == today) {
                        dayList.remove(getTodayName())
                    } else {
                        dayList.remove(date)
                    }
                    return
                }
                val afternoon = timeArray[1].split("~")
                var timestamp3 = DateUtil.parseMillis("$date ${afternoon[0]}", "yyyy-MM-dd HH:mm") / 1000
                val timestamp4 = DateUtil.parseMillis("$date ${afternoon[1]}", "yyyy-MM-dd HH:mm") / 1000
                // A second range already open is clipped to currentTime. For example, with
                // "11:00~14:00,17:00~21:00" at 17:04, slots run 17:10 to 21:00.
                if (currentTime >= timestamp3) {
                    if (timestamp3 > currentTime || timestamp4 < currentTime) {
                        if (date == today) {
                            dayList.remove(getTodayName())
                        } else {
                            dayList.remove(date)
                        }
                        return
                    } else {
                        timestamp3 = currentTime
                    }
                }
                // A second range not yet open is listed in full. At 15:05 in the example above
                // this gives 17:00, 17:10 and so on up to 21:00.
                val dateList = dealTimeWithLong(1, timestamp3, timestamp4)
                if (dateList.isNotEmpty()) {
                    todayTimeList.addAll(dateList)
                } else {
                    if (date == today) {
                        dayList.remove(getTodayName())
                    } else {
                        dayList.remove(date)
                    }
                }
                return
            } else {
                start = timestamp
            }
        }
        // From the morning start point to the morning close, plus the whole second range if there
        // is one. For example, at 12:03 this gives 12:10 to 14:00, then 17:00 to 21:00.
        if (start <= timestamp2) {
            val dateList = dealTimeWithLong(1, start, timestamp2)
            todayTimeList.addAll(dateList)
            // The day is dropped when its only range has no slots left, or when a second range
            // yields none.
            if (timeArray.size == 1 && dateList.isEmpty()) {
                if (date == today) {
                    dayList.remove(getTodayName())
                } else {
                    dayList.remove(date)
                }
                return
            } else if (timeArray.size > 1) {//have 2 parts
                val times = timeArray[1].split("~")
                val dateList1 = dealTimeWithString(1, date, times[0], times[1])
                if (dateList1.isNotEmpty()) {
                    todayTimeList.addAll(dateList1)
                } else {
                    if (date == today) {
                        dayList.remove(getTodayName())
                    } else {
                        dayList.remove(date)
                    }
                }
            }
        }
    }

    /**
     * Lists up to the first two ranges of businessTime in full, each rounded up to 10-minute
     * marks, into timeList.
     */
    private fun fillTimeRanges(date: String, businessTime: String) {
        if (businessTime.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        val timeArray = businessTime.split(",")
        if (timeArray.isEmpty()) {
            getView()?.disablePickTime()
            return
        }
        val morning = timeArray[0].split("~")
        val dateList = dealTimeWithString(1, date, morning[0], morning[1])
        if (dateList.isNotEmpty()) {
            timeList.addAll(dateList)
        }
        if (timeArray.size > 1) {
            val afternoon = timeArray[1].split("~")
            val dateList1 = dealTimeWithString(1, date, afternoon[0], afternoon[1])
            if (dateList1.isNotEmpty()) {
                timeList.addAll(dateList1)
            }
        }
    }

    /**
     * Does for one WeekSet what fillDayTimes does for business hours. It returns the slots left at
     * or after currentTime from its first two ranges, and adds the day label to options1Item when
     * any remain. The caller adds the list to options2Item.
     */
    private fun collectWeekTimes(date: String, currentTime: Long, timeSet: WeekSet): ArrayList<String> {
        val item = timeSet.time[0]
        val time1 = DateUtil.parseMillis("$date ${item.start}", "yyyy-MM-dd HH:mm") / 1000
        val time2 = DateUtil.parseMillis("$date ${item.end}", "yyyy-MM-dd HH:mm") / 1000
        var startTime = currentTime
        // The same three cases as in fillDayTimes: inside the first range, before it, or after its
        // close.
        if (time1 > currentTime || time2 < currentTime) {
            if (currentTime >= time1) {
                if (timeSet.time.size == 1) {
                    return ArrayList()
                }
                val item = timeSet.time[1]
                var time3 = DateUtil.parseMillis("$date ${item.start}", "yyyy-MM-dd HH:mm") / 1000
                val time4 = DateUtil.parseMillis("$date ${timeSet.time[1].end}", "yyyy-MM-dd HH:mm") / 1000
                // A second range already open is clipped to currentTime. One already closed leaves
                // nothing for this day.
                if (currentTime >= time3) {
                    if (time3 > currentTime || time4 < currentTime) {
                        return ArrayList()
                    } else {
                        time3 = currentTime
                    }
                }
                val dateList = dealTimeWithLong(1, time3, time4)
                if (dateList.isNotEmpty()) {
                    if (TextUtils.equals(date, today)) {
                        options1Item.add(getTodayName())
                    } else {
                        options1Item.add(date)
                    }
                }
                return dateList
            }
            startTime = time1
        }
        // The first range is cut from startTime, and the second range, if present, is listed in
        // full.
        if (startTime <= time2) {
            val dateList = dealTimeWithLong(1, startTime, time2)
            if (timeSet.time.size > 1) {
                val item = timeSet.time[1]
                val dateList1 = dealTimeWithString(1, date, item.start, item.end)
                dateList.addAll(dateList1)
            }
            if (dateList.isNotEmpty()) {
                if (TextUtils.equals(date, today)) {
                    options1Item.add(getTodayName())
                } else {
                    options1Item.add(date)
                }
            }
            return dateList
        }
        return ArrayList()
    }

    /**
     * @param startMode 0 lists the exact start first, 1 starts at the next 10-minute mark
     */
    private fun dealTimeWithString(startMode: Int, date: String, startTime: String, endTime: String): ArrayList<String> {
        val stamp1 = DateUtil.parseMillis("$date $startTime", "yyyy-MM-dd HH:mm") / 1000
        val stamp2 = DateUtil.parseMillis("$date $endTime", "yyyy-MM-dd HH:mm") / 1000
        val array = ArrayList<String>()
        // minute is the whole minutes past the last 10-minute mark of the start stamp. For
        // example, a stamp at 11:03 gives 3.
        val minute = (stamp1 % 600 / 60).toInt()
        var startTime2 = stamp1
        // With startMode 1, a start that is not on a block edge rounds up to the next edge: 11:03
        // gives 11:10, 11:20, ... With startMode 0, the exact start is listed first. The next slot
        // is then one block on, the next edge if minute < 5, or the edge after that otherwise:
        // 11:07 gives 11:07, 11:20, ...
        if (startMode == 0) {
            array.add(startTime)
            if (minute == 0) {
                startTime2 += 600
            } else if (minute < 5) {
                startTime2 = startTime2 / 600 * 600 + 600
            } else {
                startTime2 = startTime2 / 600 * 600 + 1200
            }
        } else if (minute != 0) {
            startTime2 = startTime2 / 600 * 600 + 600
        }
        var i = startTime2
        // The end is inclusive: 11:00~11:30 with startMode 1 gives 11:00, 11:10, 11:20, 11:30.
        while (i <= stamp2) {
            val dateString = DateUtil.formatTime(i, "HH:mm")
            array.add(dateString)
            i += 600
        }
        return array
    }

    /**
     * Same slot rules as dealTimeWithString, but taking epoch seconds. Every call in this class
     * passes startMode 1, so starts are rounded up.
     */
    private fun dealTimeWithLong(startMode: Int, stamp1: Long, stamp2: Long): ArrayList<String> {
        var startTime2 = stamp1
        val array = ArrayList<String>()
        val minute = (startTime2 % 600 / 60).toInt()
        if (startMode == 0) {
            array.add(DateUtil.formatTime(startTime2, "HH:mm"))
            if (minute == 0) {
                startTime2 += 600
            } else if (minute < 5) {
                startTime2 = startTime2 / 600 * 600 + 600
            } else {
                startTime2 = startTime2 / 600 * 600 + 1200
            }
        } else if (minute != 0) {
            startTime2 = startTime2 / 600 * 600 + 600
        }
        var i = startTime2
        while (i <= stamp2) {
            val dateString = DateUtil.formatTime(i, "HH:mm")
            array.add(dateString)
            i += 600
        }
        return array
    }

    /**
     * Both builders call this before filling, so lists from an earlier setPickTime never mix with
     * new ones.
     */
    private fun clearOptions() {
        dayList.clear()
        todayTimeList.clear()
        timeList.clear()
        options1Item.clear()
        options2Item.clear()
    }

    /**
     * Localized today label used in the day lists. The literal fallback covers a detached view.
     */
    private fun getTodayName(): String {
        return getView()?.getString(R.string.txt_today) ?: "今天"
    }

    /**
     * A single-button alert whose confirm leaves the screen through onBackPressed.
     */
    fun showAnotherOrderProductZeroDialog() {
        getView()?.run {
            anotherOrderDialog = DialogHelper.alertSingleDialog(this, getString(R.string.cart_another_order_error_hint), object : DialogHelper.OnConfirmClickListener() {
                override fun onPositiveClick() {
                    getView()?.onBackPressed()
                }
            })
        }
        anotherOrderDialog?.show()
    }

    /**
     * Built again on every call. Its confirm handling goes to ProhibitionConfirmListener with the
     * clicked view, and touching outside does not close it.
     */
    fun showProhibitionDialog(view: View) {
        getView()?.run {
            prohibitionDialog = DialogHelper.alertDialog(this, getString(R.string.txt_prohibition_content), ProhibitionConfirmListener(this, this@ShoppingCartPresenter, view))
                    .setContentTextColor(R.color.color_99000000)
                    .setAlertTitle(R.string.txt_prohibition_title)
                    .setTitleTextColor(R.color.text_primary)
                    .setLeftBtnContent(getString(R.string.txt_yes))
                    .setLeftBtnColor(R.color.color_151517)
                    .setRightBtnContent(getString(R.string.txt_no))
                    .setRightBtnColor(R.color.color_151517)
            prohibitionDialog?.setCanceledOnTouchOutside(false)
        }
        prohibitionDialog?.show()
    }

    /**
     * The item count from the opening intent is shown until getCartList replaces it with the
     * server sum, with 0 when the extra is missing.
     */
    override fun attachView(view: ShoppingCartActivity) {
        super.attachView(view)
        view.intent.extras?.run {
            mCount = getInt("cart_key_cart_num", 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled. Request 1 reloads the cart, 2 returns a special
        // note, and 3 returns a coupon choice.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    getView()?.let { getCartList(it.vendorId) }
                }
                2 -> {
                    data?.let {
                        getView()?.showSpecialNote(it.getStringExtra("key_result_note"))
                    }
                }
                3 -> {
                    data?.run {
                        extras?.let {
                            val couponUserCode = it.getString("coupon_user_code")
                            // coupon_fee comes as a string and is parsed to a Double, with "0.0"
                            // when absent.
                            val couponFee = it.getString("coupon_fee", "0.0")
                            val couponCode = it.getString("coupon_code", "")
                            val isAuto = it.getBoolean("USE_CHOOSE_COUPON", false)
                            if (couponUserCode != null) {
                                PiwikTracker.trackCartSelectCoupon(vendorId, couponUserCode)
                            }
                            getView()?.showShoppingCoupon(couponUserCode, couponFee.toDouble(), couponCode, isAuto)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        getView()?.run {
            // The shared dispatcher is cleared only while a view is still attached.
            ResponseDispatcher.getInstance().clear()
        }
        prohibitionDialog = null
        deleteDialog = null
        pickTimeDialog = null
        // The payment helper is destroyed before the base presenter's own teardown runs.
        hkPay?.destroy()
        hkPay = null
        super.onDestroy()
    }

    /**
     * Confirm of the long-press delete dialog: deletes the row stored in deletePosition, the
     * same way the row's own delete button does.
     */
    class DeleteConfirmListener(private val activity: ShoppingCartActivity,
                                private val presenter: ShoppingCartPresenter) : DialogHelper.OnConfirmClickListener() {
        /**
         * The row is removed locally right after the delete request starts, not on its success.
         * postCartDelete's onSuccess then chooses between reload and the empty state from the
         * adapter's remaining count.
         */
        override fun onPositiveClick() {
            val position = presenter.deletePosition
            activity.getProductAdapter().run {
                val item = itemManager.getItem(position)
                presenter.postCartDelete(activity.vendorId, item.id)
                PiwikTracker.trackCartDeleteItem(activity.vendorId, item.name)
                itemManager.removeItem(position)
                removeAnimatorAt(position)
            }
        }
    }

    /**
     * Result of user/order/checkout. The button stays disabled while the request runs. A created
     * order tells the other screens to refresh and goes on to payment; refusals go to the
     * response dialogs.
     */
    class CheckoutObserver(private val view: ShoppingCartActivity,
                           private val presenter: ShoppingCartPresenter,
                           private val vendorId: String,
                           private val clickedView: View) : ResponseObserver<BaseResponse>() {
        override fun onSubscribe(d: Disposable) {
            clickedView.isEnabled = false
            view.showLoading(false)
        }

        override fun onSuccess(response: BaseResponse?) {
            // Code 4002 arrives here as null; its dialog comes through onResponse.
            response ?: return
            // Without an order_id in the response data, no event is posted and no payment starts.
            val orderId = JSON.parseObject(response.data)?.getString("order_id") ?: return
            presenter.postMessage()
            val hkPay = HKPay(view, presenter.mPrice, view.mCouponPrice, vendorId, presenter.mCount)
            // Any payment helper from an earlier checkout is destroyed before the new one takes
            // its place.
            presenter.hkPay?.destroy()
            presenter.hkPay = hkPay
            hkPay.pay(orderId)
        }

        /**
         * Left empty. onResponse hands every non-null response to ResponseDispatcher, which shows
         * the refusal dialogs.
         */
        override fun onError(message: String?) {
        }

        override fun onResponse(response: BaseResponse?) {
            super.onResponse(response)
            response ?: return
            ResponseDispatcher.getInstance().dispatch(response, view, presenter, false)
        }

        /**
         * Re-enables the checkout button and hides the loading started in onSubscribe.
         */
        override fun onComplete() {
            clickedView.isEnabled = true
            view.dismissLoading()
        }
    }

}
