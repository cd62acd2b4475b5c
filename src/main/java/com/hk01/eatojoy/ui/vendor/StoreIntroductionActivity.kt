/*
 * Shows a summary of one vendor, read from a VendorDetailModel passed in the intent extras: logo,
 * name, tags and spend, a preparation or pre-order time, distance, rating, address, description
 * and business hours. onCreate creates the embedded MapView from any state saved under
 * MAP_VIEW_BUNDLE_KEY. It then waits for the map asynchronously and places one marker at the
 * vendor's coordinates. Each activity lifecycle callback is forwarded to the MapView, as the map
 * library requires. launch packs the model into the extras that init and onCreate read back.
 */
package com.hk01.eatojoy.ui.vendor

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.VendorDetailModel
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.ui.map.MapActivity
import com.hk01.eatojoy.ui.search.DistanceTransform
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.TitleView

class StoreIntroductionActivity : BaseActivity<StoreIntroductionPresenter>() {
    override fun getContentViewId(): Int {
        return R.layout.activity_store_introduction
    }

    override fun initGetData() {
    }

    /**
     * Hides the title divider and puts a white close icon on the right that finishes the activity.
     */
    override fun widgetListener() {
        findViewById<TitleView>(R.id.title_view_intro).setDividerLine(View.GONE)
        findViewById<TitleView>(R.id.title_view_intro).setRightNewImgClick(R.mipmap.ico_close_white, View.OnClickListener { finish() })

    }

    override fun init(savedInstanceState: Bundle?) {
        // The extras must hold a VendorDetailModel under KEY_VENDOR_DETAIL, as launch stores it;
        // the !! fails when there are no extras, and the cast fails on any other type.
        val vendorDetail = intent.extras!!.get(KEY_VENDOR_DETAIL) as VendorDetailModel
        val image = vendorDetail.logo
        val iv = findViewById<ImageView>(R.id.iv_vendor_image)
        ImageLoader.loadCenterCropImage(image, iv)
        val tv = findViewById<TextView>(R.id.tv_vendor_name)
        tv.text=vendorDetail.name
        PiwikTracker.trackShopInfoView(vendorDetail.id)

        // Commas in the tag names become middle dots, and the spend is appended after one more
        // dot, so tags "Cafe,Dessert" give "Cafe·Dessert·" followed by the spend.
        var tagName = vendorDetail.tagName.replace(",", "·")
        findViewById<TextView>(R.id.tv_vendor_description).text = "$tagName·${vendorDetail.spend}"
        // vendorType 2 shows a pre-order time: bookTimeType 1 uses a fixed text, otherwise
        // stockingTimeType 2 formats stockingTime as days and any other value as hours. Other
        // vendor types show prepareTime plus 10, so a prepareTime of 20 displays 30.
        findViewById<TextView>(R.id.tv_vendor_time).text = if (vendorDetail.vendorType == 2) {
            if (vendorDetail.bookTimeType == 1)
                resources.getString(R.string.txt_time_pre)
            else when (vendorDetail.stockingTimeType) {
                2 -> resources.getString(R.string.txt_time_pre_day, vendorDetail.stockingTime)
                else -> resources.getString(R.string.txt_time_pre_hour, vendorDetail.stockingTime)
            }
        } else {
            resources.getString(R.string.home_nearby_time, "${vendorDetail.prepareTime + 10}")
        }


        // Distance is shown only when both user coordinates are known; otherwise the view is
        // INVISIBLE rather than GONE, so it keeps its layout space.
        if (!TextUtils.isEmpty(LocationHolder.getLatitude()) && !TextUtils.isEmpty(LocationHolder.getLongitude())) {
            findViewById<TextView>(R.id.tv_vendor_location).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vendor_location).text = DistanceTransform.transformDistance(vendorDetail.distance)


        } else {
            findViewById<TextView>(R.id.tv_vendor_location).visibility = View.INVISIBLE
        }

        // The rating row appears only for a positive score; the score text is set inside the
        // branch before VISIBLE is returned as its value.
        findViewById<LinearLayout>(R.id.ll_vendor_score).visibility = if (vendorDetail.score > 0) {
            findViewById<TextView>(R.id.tv_rating_score).text = NumberParser.formatOptionalDecimals(vendorDetail.score.toDouble())
            View.VISIBLE

        } else
            View.GONE

        findViewById<TextView>(R.id.tv_vendor_detail_address).text = vendorDetail.address
        if (vendorDetail.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_vendor_detail_des).visibility = View.GONE
            findViewById<TextView>(R.id.tv_vendor_detail_des_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_vendor_detail_des).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vendor_detail_des_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vendor_detail_des).text = vendorDetail.description
        }

        // getDimension gives pixels; it is read once and used as the top margin of every
        // business-hours row added below.
        val marginTopPx = resources.getDimension(R.dimen.dp_8).toInt()
        // useWeek 0 adds a single row with the raw businessTime string; any other value adds one
        // row per entry in weekSet.
        if (vendorDetail.useWeek == 0) {
            val tv = TextView(this)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lp.topMargin = marginTopPx
            tv.text = vendorDetail.businessTime
            findViewById<LinearLayout>(R.id.ll_vendor_business_time).addView(tv, lp)
            //if vendor use week
        } else {
            for (vendorWeek in vendorDetail.weekSet) {
                val tv = TextView(this)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.topMargin = marginTopPx
                var dayOfWeek = ""
                // Day codes 1 to 7 become Monday to Sunday labels; any other code leaves the label
                // empty, so the row holds only the times.
                when (vendorWeek.day) {
                    1 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_mon)
                    2 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_tue)
                    3 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_wed)
                    4 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_thur)
                    5 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_fri)
                    6 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_sat)
                    7 -> dayOfWeek = resources.getString(R.string.vendor_detail_week_sun)
                }
                // sum counts the ranges written so far, so a comma goes between ranges but not
                // after the last; a day with two ranges becomes its label, the first formatted
                // range, a comma, then the second.
                var sum = 0
                val weekTimeSize = vendorWeek.time.size
                for (vendorWeekTime in vendorWeek.time) {
                    dayOfWeek += resources.getString(R.string.vendor_detail_time, vendorWeekTime.start, vendorWeekTime.end)
                    if (sum < weekTimeSize - 1) {
                        dayOfWeek += ","
                    }
                    sum++
                }
                tv.text = dayOfWeek
                findViewById<LinearLayout>(R.id.ll_vendor_business_time).addView(tv, lp)

            }

        }


    }


    /**
     * The map's state is nested inside outState under MAP_VIEW_BUNDLE_KEY, so onCreate can hand
     * the same bundle back to the MapView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The bundle is put into outState before it is filled, so whatever the map view writes to
        // it is saved.
        var mapViewBundle: Bundle? = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }

        findViewById<MapView>(R.id.map_view_vendor).onSaveInstanceState(mapViewBundle)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The MapView gets onCreate before getMapAsync and the later lifecycle calls; on a first
        // start savedInstanceState is null, so it receives a null bundle.
        findViewById<MapView>(R.id.map_view_vendor).onCreate(savedInstanceState?.getBundle(MAP_VIEW_BUNDLE_KEY))
        val vendorDetail = intent.extras!!.get(KEY_VENDOR_DETAIL) as VendorDetailModel;
        findViewById<MapView>(R.id.map_view_vendor).getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {

                googleMap.clear();

                googleMap.addMarker(MarkerOptions()
                        .position(LatLng(vendorDetail.lat.toDouble(),vendorDetail.lon.toDouble()))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                                R.mipmap.ico_location_store))))

                googleMap.uiSettings.setMapToolbarEnabled(false);
                // With the toolbar and all gestures off, the map is a fixed preview at zoom 18
                // centred on the vendor, and a tap is its only interaction.
                googleMap.uiSettings.setAllGesturesEnabled(false);

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(vendorDetail.lat.toDouble(),vendorDetail.lon.toDouble()), 18f))
                googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                    override fun onMapClick(latLng: LatLng?) {
                        // Opens the full map with the same id, name, address and coordinates as
                        // the marker.
                        MapActivity.launch(mActivity,
                                vendorDetail.id,
                                vendorDetail.name,
                                vendorDetail.address,
                                vendorDetail.lat,
                                vendorDetail.lon)

                    }
                })



            }
        })

    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.map_view_vendor).onStart()
    }

    /**
     * The MapView is resumed before super.onResume, while the other forwarded callbacks call super
     * first.
     */
    override fun onResume() {
        findViewById<MapView>(R.id.map_view_vendor).onResume()
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

        findViewById<MapView>(R.id.map_view_vendor).onPause()
    }

    override fun onStop() {
        super.onStop()

        findViewById<MapView>(R.id.map_view_vendor).onStop()
    }

    override fun onDestroy() {
        super.onDestroy()

        findViewById<MapView>(R.id.map_view_vendor).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        findViewById<MapView>(R.id.map_view_vendor).onLowMemory()
    }


    companion object {
        /**
         * Shared by onSaveInstanceState and onCreate so the map's saved state is found again.
         */
        const val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"

        private const val KEY_VENDOR_DETAIL = "key_vendor_detail"

        /**
         * The model is serialized into the bundle that init and onCreate read. When started from
         * an Activity, passing 0 for both animations turns off the transition.
         */
        fun launch(context: Context, model: VendorDetailModel) {
            val bundle = Bundle()
            bundle.putSerializable(KEY_VENDOR_DETAIL, model)

            ActivityNavigator.startActivity(context,
                    StoreIntroductionActivity::class.java, bundle)
            if (context is Activity)
                context.overridePendingTransition(0,0)
        }
    }
}
