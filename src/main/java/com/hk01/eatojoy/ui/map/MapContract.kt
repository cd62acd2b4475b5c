/*
 * Presenter calls for a map screen's permission, device-location and map-display actions.
 */
package com.hk01.eatojoy.ui.map

interface MapContract {

    interface IPresenter {
        fun showDenyPositionDialog()

        fun checkPositionPermission()

        fun showCurrentLocation()

        fun clickMyLocationButton()

        fun showGoogleAndMinimap()
    }
}
