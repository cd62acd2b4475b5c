/*
 * Shows the refund progress timeline for one order. The order and vendor ids arrive as intent
 * extras from launch and are read by initGetData, and init uses them for tracking and for the
 * presenter request, so they must be read first. The presenter answers through
 * getRefundScheduleInfoSuccess, which fills the header texts and loads the adapter. The server's
 * log entries are loaded first, then a locally built entry for the original request.
 */
package com.hk01.eatojoy.ui.refund

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.ReFundScheduleModel
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.DateUtil
import kotlinx.android.synthetic.main.act_refund_schedule.*

class ReFundScheduleActivity : BaseActivity<ReFundSchedulePresenter>(), ReFundScheduleContract.View {
    var reFundScheduleAdapter: ReFundScheduleAdapter? = null
    private var order_id: String? = ""
    private var vendor_id: String? = ""
    override fun initGetData() {
        val bundle = intent.extras
        order_id = bundle?.getString("order_id")
        vendor_id = bundle?.getString("vendor_id")
    }

    override fun widgetListener() {
        titleview.setLeftBtnBackClick()
    }

    override fun init(savedInstanceState: Bundle?) {
        PiwikTracker.trackRefundView(vendor_id, order_id)
        // Nested scrolling is off so the list scrolls with its surrounding layout instead of on
        // its own.
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        recyclerview.isNestedScrollingEnabled = false
        reFundScheduleAdapter = ReFundScheduleAdapter(mContext)
        recyclerview.adapter = reFundScheduleAdapter
        presenter?.getRefundScheduleInfo(order_id)
    }

    override fun getRefundScheduleInfoSuccess(reFundScheduleModel: ReFundScheduleModel?) {
        txt_dining_room_name.text = reFundScheduleModel?.afterSalseInfo?.merchants_name
        txt_aftersale_no.text = reFundScheduleModel?.afterSalseInfo?.order_id
        txt_refund_money.text = getString(R.string.sign_money, reFundScheduleModel?.afterSalseInfo?.refund_price ?: "")

        // The refund request itself is shown as the last step of the schedule
        val action = ReFundScheduleModel.LogDataBean()
        action.node_name = getString(R.string.start_refund_request)
        // A missing refund_type becomes -1, which convertReason maps to an empty string, so no
        // reason text is set.
        val type = reFundScheduleModel?.afterSalseInfo?.refund_type ?: -1
        val reason = convertReason(type)
        if (reason.isNotEmpty()) {
            action.reason = getString(R.string.refund_reason, reason)
        }
        action.comment = reFundScheduleModel?.afterSalseInfo?.refund_reason
        // A missing created_at is formatted as timestamp 0 rather than left blank.
        action.action_time = DateUtil.formatTimestamp(reFundScheduleModel?.afterSalseInfo?.created_at ?: 0L)
        // This order matters: the adapter treats the final position as the request entry, whose
        // reason is already formatted and which has no connector line below it.
        reFundScheduleAdapter?.addItems(reFundScheduleModel?.log_data)
        reFundScheduleAdapter?.addItem(action)
    }

    // Maps refund_type codes to refund_type array entries; the codes are not in index order, so 7
    // gives index 2 and 3 gives index 3. Any other code gives an empty string. The array needs at
    // least four entries.
    fun convertReason(status: Int): String {
        val reasonArray = resources.getStringArray(R.array.refund_type)
        return when (status) {
            1 -> reasonArray[0]

            2 -> reasonArray[1]

            7 -> reasonArray[2]

            3 -> reasonArray[3]

            else -> ""
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.act_refund_schedule
    }

    companion object {
        fun launch(context: Context, vendor_id: String, order_id: String) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            bundle.putString("vendor_id", vendor_id)
            ActivityNavigator.startActivity(context, ReFundScheduleActivity::class.java, bundle)
        }
    }
}
