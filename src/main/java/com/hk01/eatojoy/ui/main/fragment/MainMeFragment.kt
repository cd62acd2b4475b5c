/*
 * Fragment for the Me tab. It wires every account row once on its first lazy load, then refreshes
 * the header each time the tab becomes visible, after a login or logout event and after returning
 * from settings. When logged in it asks MainAccountPresenter for the account and the invite offer,
 * and the two success callbacks fill in the name and decide whether the invite row is shown. When
 * logged out it clears the cached invite and shows the login prompt.
 */
package com.hk01.eatojoy.ui.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseFragment
import com.hk01.eatojoy.model.AccountModel
import com.hk01.eatojoy.model.InviteModel
import com.hk01.eatojoy.ui.account.activity.MessageListActivity
import com.hk01.eatojoy.ui.account.activity.PrintListActivity
import com.hk01.eatojoy.ui.collect.MineCollectListActivity
import com.hk01.eatojoy.ui.coupon.activity.CouponListActivity
import com.hk01.eatojoy.ui.customer.activity.CustomerServiceActivity
import com.hk01.eatojoy.ui.join.JoinUsActivity
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.main.contract.MainMeContract
import com.hk01.eatojoy.ui.main.presenter.MainAccountPresenter
import com.hk01.eatojoy.ui.pay.BindCreditCardActivity
import com.hk01.eatojoy.ui.setting.activity.FeedbackActivity
import com.hk01.eatojoy.ui.setting.activity.InviteFriendActivity
import com.hk01.eatojoy.ui.setting.activity.SettingActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.StatusBarUtils
import com.hk01.eatojoy.widget.account.AccountItemView
import kotlinx.android.synthetic.main.fragment_main_me.*

/**
 * Me tab: the account header and the rows into the account screens. Rows that need an account
 * open the login screen first.
 */
class MainMeFragment : BaseFragment<MainAccountPresenter>(), MainMeContract.View {

    // Set only by getInviteInfoSuccess, and only when the offer has a non-empty url. The invite
    // row's click handler reads it.
    private var inviteModel: InviteModel? = null

    override fun getContentViewId(): Int = R.layout.fragment_main_me

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
    }

    override fun widgetListener() {
    }

    // The rows are bound here and not in init, because the synthetic views only exist once the
    // lazily loaded layout has been created.
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        StatusBarUtils.setStatusBarColor(view_status_bar_me)
        bindRow(aiv_me_message, R.string.me_message, true) { MessageListActivity.launch(mContext) }
        bindRow(aiv_me_collect, R.string.me_collect, true) { MineCollectListActivity.launch(mContext) }
        bindRow(aiv_me_coupon, R.string.me_coupon, true) { CouponListActivity.launch(mContext, null, null, null, true) }
        bindRow(aiv_me_print, R.string.me_print, true) { ActivityNavigator.startActivity(mContext, PrintListActivity::class.java) }
        bindRow(aiv_me_invite, R.string.me_invite, true) {
            // With no offer cached the click does nothing, though the row is also hidden in that
            // case.
            inviteModel?.let { InviteFriendActivity.launch(mContext, it.title, it.content, it.url) }
        }
        bindRow(aiv_me_card, R.string.me_credit_card, true) { ActivityNavigator.startActivity(mContext, BindCreditCardActivity::class.java) }
        bindRow(aiv_me_feedback, R.string.me_feedback, true) { FeedbackActivity.launch(mContext) }
        bindRow(aiv_me_join, R.string.me_join_us, false) { ActivityNavigator.startActivity(mContext, JoinUsActivity::class.java) }
        bindRow(aiv_me_service, R.string.me_customer_service, false) { CustomerServiceActivity.launch(mContext) }
        bindRow(aiv_me_setting, R.string.me_setting, false) { SettingActivity.launch(this) }
        ll_me_header.setOnClickListener {
            if (!LoginHelper.isLoggedIn()) LoginHelper.startLogin(mContext)
        }
    }

    // Sets the row's label through its inner tv_account_item_name, skipping the label if that view
    // is absent. When needLogin is true the open action only runs after LoginHelper.checkLogin
    // passes.
    private fun bindRow(row: AccountItemView, @StringRes nameId: Int, needLogin: Boolean, open: () -> Unit) {
        row.findViewById<TextView>(R.id.tv_account_item_name)?.setText(nameId)
        row.setOnClickListener {
            if (!needLogin || LoginHelper.checkLogin(mContext)) open()
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        refreshAccount()
    }

    /**
     * Logged in: the account and the invite offer are (re)loaded. Logged out: the login prompt.
     */
    private fun refreshAccount() {
        // Returns early while the layout views cannot be reached, for example when the tab becomes
        // visible before its view exists.
        if (tv_me_name == null) return
        if (LoginHelper.isLoggedIn()) {
            // Both requests are sent on every refresh, so a name or an offer that changed is
            // picked up the next time the tab is shown.
            mPresenter?.getAccountInfo()
            mPresenter?.getInviteInfo()
        } else {
            // The cached offer is dropped on logout, so an invite click cannot reuse the previous
            // account's link.
            inviteModel = null
            tv_me_name.setText(R.string.me_login_register)
            aiv_me_invite.visibility = View.GONE
        }
    }

    override fun getAccountInfoSuccess(accountModel: AccountModel?) {
        if (accountModel == null || tv_me_name == null) return
        // An empty nickname falls back to the generic logged-in label. A null model leaves the
        // header as it was.
        tv_me_name.text = if (TextUtils.isEmpty(accountModel.nickname)) getString(R.string.me_logged_in) else accountModel.nickname
    }

    override fun getInviteInfoSuccess(inviteModel: InviteModel?) {
        // No offer comes as empty data, which the net layer turns into a model with null fields.
        this.inviteModel = inviteModel?.takeIf { !TextUtils.isEmpty(it.url) }
        aiv_me_invite?.visibility = if (this.inviteModel == null) View.GONE else View.VISIBLE
    }

    override fun onEventCallBack(type: String?, bundle: Bundle) {
        super.onEventCallBack(type, bundle)
        // A login or a logout anywhere in the app refreshes the header without waiting for the tab
        // to be shown again.
        if ("event_login_success" == type || "event_logout" == type) {
            refreshAccount()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings returns OK after a logout.
        if (requestCode == 1536 && resultCode == Activity.RESULT_OK) {
            refreshAccount()
        }
    }
}
