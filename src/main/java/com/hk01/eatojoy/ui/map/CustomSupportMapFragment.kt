/*
 * Extends the map fragment so its built-in my-location button can be hidden on demand. The button
 * is found by its view tag once the view exists, so setMyLocationButtonGone does nothing before
 * that.
 */
package com.hk01.eatojoy.ui.map

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.gms.maps.SupportMapFragment

class CustomSupportMapFragment: SupportMapFragment(){

    private var myLocationButton :ImageView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myLocationButton = view.findViewWithTag("GoogleMapMyLocationButton")
    }
    fun setMyLocationButtonGone(){
        myLocationButton?.run {
            this.visibility = View.GONE
        }
    }
}
