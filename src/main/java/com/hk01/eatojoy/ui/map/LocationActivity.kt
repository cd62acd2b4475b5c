/*
 * Screen where the user sets an address on a map. Tapping the hint view opens
 * PlaceAutocompleteActivity seeded with mCurrentAddress, and showPlaceAddress later writes the
 * chosen address back and marks the view selected. The confirm button forwards the trimmed text to
 * the presenter's checkPositionUseful only while that selected flag is set. initGetData reads the
 * launch flags before init uses isFromMain to enable the title bar's back button.
 */
package com.hk01.eatojoy.ui.map

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.utils.ActivityNavigator
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : BaseActivity<LocationPresenter>() {
    // Passed to PlaceAutocompleteActivity as its starting text; nothing in this class assigns it,
    // so it stays empty unless other code sets it.
    var mCurrentAddress = ""

    var isFromMain: Boolean = false
        private set
    var isFromNotification: Boolean = false
        private set
    private var link: String? = null

    override fun getContentViewId(): Int {
        return R.layout.activity_location
    }

    override fun initGetData() {
        setSwipeBackEnable(false)
        // A missing extras bundle or key yields false through the elvis fallback.
        isFromMain = intent?.extras?.getBoolean(KEY_FROM_MAIN) ?: false
        isFromNotification = intent?.extras?.getBoolean(KEY_FROM_NOTIFICATION) ?: false
        link = intent.getStringExtra(KEY_LINK)
    }

    override fun widgetListener() {
        fl_my_location.setOnClickListener { presenter?.clickMyLocationButton() }
        tv_search_view_hint.setOnClickListener {
            PlaceAutocompleteActivity.launch(mActivity, mCurrentAddress)
        }
        btn_confirm_location.setOnClickListener {
            // isSelected serves as the flag that a real address is shown; it is false while the
            // hint string is displayed, so the tap does nothing then.
            if (tv_search_view_hint.isSelected) {
                presenter?.checkPositionUseful(
                        tv_search_view_hint.text.toString().trim())
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        if (isFromMain) {
            title_bar_location.setLeftBtnBackClick()
        }
        PiwikTracker.trackMapView()
    }

    fun showPlaceAddress(address: String) {
        // An empty address shows the hint string, clears the selected flag and asks the presenter
        // for error dialog 2; any other address is shown as is and selects the view.
        tv_search_view_hint.text = if (TextUtils.isEmpty(address)) {
            tv_search_view_hint.isSelected = false
            presenter?.showErrorDialog(2)
            resources.getString(R.string.address_input_search_hint)
        } else {
            tv_search_view_hint.isSelected = true
            address
        }
        tv_search_view_hint.isSelected = !TextUtils.isEmpty(address)

    }

    companion object {
        const val KEY_FROM_MAIN = "key_from_main"
        const val KEY_FROM_NOTIFICATION = "key_from_notification"
        const val KEY_LINK = "key_link"

        /**
         * Always sets KEY_FROM_MAIN, so init enables the back button; the result returns to the
         * given fragment under request code 256.
         */
        fun launchForResult(fragment: Fragment) {
            val extra = Bundle()
            extra.putBoolean(KEY_FROM_MAIN, true)
            ActivityNavigator.startActivityForResult(fragment, LocationActivity::class.java, extra, 256)
        }
    }
}
