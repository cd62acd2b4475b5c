/*
 * Shows a bottom dialog for choosing a navigation app for one shop. The caller stores the
 * destination with setLatLong before the user taps. Each app button logs the tap, passes the
 * parsed coordinates to MapUtils, and then closes the dialog.
 */
package com.hk01.eatojoy.ui.map

import android.app.Dialog
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseDialogFragment

class RouteMapChooseDialogFragment : BaseDialogFragment() {
    companion object {
        fun instance(): RouteMapChooseDialogFragment {
            return RouteMapChooseDialogFragment()
        }
    }


    private var latitude = "0.0"
    private var longitude = "0.0"
    private var name = ""
    private var vendorId = ""

    /**
     * Call this before the dialog can be tapped; it replaces all four values at once.
     */
    fun setLatLong(latitude: String, longitude: String, name: String, vendorId: String) {
        this.latitude = latitude
        this.longitude = longitude
        this.name = name
        this.vendorId = vendorId
    }

    override fun initStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomFragmentDialogWithAnim)
    }

    override fun initViews(view: View) {
        view.findViewById<TextView>(R.id.tv_choose_map_google).setOnClickListener {
            // The tracked label is the tapped view's displayed text, so it follows whatever string
            // the layout shows.
            PiwikTracker.trackShopMapButtonClick(vendorId, (it as TextView).text.toString())
            MapUtils.startGoogleMap(view.context, LatLng(latitude.toDouble(), longitude.toDouble()))
            // The dialog closes after the launch attempt, even when MapUtils only showed the
            // not-installed toast.
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_choose_map_mini).setOnClickListener {
            PiwikTracker.trackShopMapButtonClick(vendorId, (it as TextView).text.toString())
            // The shop name is passed as the destination label for the route.
            MapUtils.startMiniMap(view.context, LatLng(latitude.toDouble(), longitude.toDouble()), name)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_choose_map_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {}

    override fun getResLayoutId(): Int {
        return R.layout.dialog_fragment_route_map_choose
    }

    /**
     * Anchors the window to the bottom at full width with content-sized height, and allows back or
     * an outside touch to dismiss it.
     */
    override fun setDialogParams(dialog: Dialog) {
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            this.window.apply {
                val layoutParams: WindowManager.LayoutParams = attributes
                layoutParams.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Assigning attributes back makes the window apply the edited layout params.
                attributes = layoutParams
            }
        }
    }
}
