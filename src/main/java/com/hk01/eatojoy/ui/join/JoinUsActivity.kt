/*
 * Shows the franchise form and hands it to JoinUsPresenter. The district list is fetched on the
 * first tap of the district field. When the list arrives the picker is built and shown, and later
 * taps reuse it. submit checks the form, tracks the event and asks the presenter to join; success
 * closes the screen.
 */
package com.hk01.eatojoy.ui.join

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.DistrictModel
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.ChooseAddressDialog
import com.hk01.eatojoy.widget.TitleView

/**
 * 加盟我们: name, contact, district (picked from user/district) and shop name, sent to
 * user/franchisee/create.
 */
class JoinUsActivity : BaseActivity<JoinUsPresenter>(), JoinUsContract.View {

    private var districtDialog: ChooseAddressDialog? = null
    private var district: String? = null

    override fun getContentViewId(): Int = R.layout.activity_join_us

    override fun initGetData() {
    }

    override fun initViews() {
        super.initViews()
        findViewById<TitleView>(R.id.titleView).setLeftBtnBackClick()
    }

    override fun widgetListener() {
        findViewById<TextView>(R.id.tv_join_district).setOnClickListener {
            // The districts are asked for once; the picker is built when they arrive.
            if (districtDialog == null) {
                // Until the first response has built the picker, each tap sends the request again.
                mPresenter?.getDistrict()
            } else {
                districtDialog?.show()
            }
        }
        findViewById<TextView>(R.id.text_submit).setOnClickListener { submit() }
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.edit_join_name).text.toString()
        val contact = findViewById<EditText>(R.id.edit_join_contact).text.toString()
        val shopName = findViewById<EditText>(R.id.edit_join_shop_name).text.toString()
        // Only the name and contact are required; the district and shop name may be missing.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(contact)) {
            ToastUtils.showResource(R.string.join_us_input_hint)
            return
        }
        // The tracker gets an empty string when no district was picked, while the request gets
        // null.
        PiwikTracker.trackJoinSubmit(district ?: "")
        // A blank shop name is sent as null, not as an empty string.
        mPresenter?.join(name, contact, district, if (TextUtils.isEmpty(shopName)) null else shopName)
    }

    override fun getDistrictSuccessful(model: DistrictModel?) {
        districtDialog = ChooseAddressDialog(this)
        // A null model passes a null list to the picker.
        districtDialog?.init(model?.list, object : ChooseAddressDialog.OnSelectListener {
            override fun onClickConfirm(districtName: String?, selectedId: String?) {
                // The picked name is kept for submit and shown in the field; the id is not kept.
                district = districtName
                findViewById<TextView>(R.id.tv_join_district).text = districtName
            }
        })
        districtDialog?.show()
    }

    override fun joinSuccessful() {
        ToastUtils.showResource(R.string.join_us_success)
        finish()
    }

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, JoinUsActivity::class.java)
        }
    }
}
