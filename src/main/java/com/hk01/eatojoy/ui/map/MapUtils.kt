/*
 * Holds stateless helpers for moving a map camera and for handing a destination to an installed
 * navigation app. isAvailable is the shared gate: each launcher checks it first, and if the target
 * package is present it starts a view intent pinned to that package. Otherwise it only shows a
 * toast.
 */
package com.hk01.eatojoy.ui.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.hk01.eatojoy.R
import com.hk01.eatojoy.utils.ToastUtils
import java.net.URISyntaxException
import java.util.ArrayList

class MapUtils {


    companion object {

        /**
         * Jumps the camera straight to latLng at zoom level 18 with no animation; a null map turns
         * the call into a no-op.
         */
        fun moveCamera(googleMap: GoogleMap?, latLng: LatLng) {
            if (googleMap == null) {
                return
            }
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng, 18f)
            )
        }

        /**
         * Does the same as the LatLng overload, but builds the LatLng before the null check, so a
         * null map still returns without moving anything.
         */
        fun moveCamera(googleMap: GoogleMap?, lat: Double, lon: Double) {
            val latLng = LatLng(lat, lon)
            if (googleMap == null) {
                return
            }
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng, 18f)
            )
        }

        /**
         * Copies the package name of every installed package into a list and tests for an exact
         * string match.
         */
        private fun isAvailable(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            val packInfo = packageManager.getInstalledPackages(0)
            val packageNames = ArrayList<String>()
            // If getInstalledPackages yields null, the list stays empty and the method returns
            // false, which sends callers to their toast branch.
            if (packInfo != null) {
                for (i in packInfo.indices) {
                    val packName = packInfo[i].packageName
                    packageNames.add(packName)
                }
            }
            return packageNames.contains(packageName)
        }

        /**
         * start google map
         */
        fun startGoogleMap(context: Context, latLng: LatLng) {
            if (isAvailable(context, "com.google.android.apps.maps")) {
                // Builds a directions URL with the destination written as "lat,lon" and walking
                // mode; for example, 22.3,114.17 becomes destination=22.3,114.17.
                val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=${latLng.latitude},${latLng.longitude}&travelmode=walking")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Pinning the package makes the maps app handle the URL directly instead of
                // offering other handlers.
                intent.setPackage("com.google.android.apps.maps")
                context.startActivity(intent)
            } else {
                // When the app is missing, the user only sees this message and no intent is
                // started.
                ToastUtils.showResource(R.string.map_google_map_uninstall)
            }
        }

        /**
         * 打开高德地图
         */
        fun startMiniMap(context: Context, latLng: LatLng, vendorName: String) {
            // This follows the same check-then-launch pattern, using the amapuri route scheme and
            // the com.autonavi.minimap package.
            if (isAvailable(context, "com.autonavi.minimap")) {
                try {
                    // vendorName goes into dname URI-encoded, and the coordinates are written as
                    // plain doubles.
                    val uri = Uri.parse("amapuri://route/plan/?dlat=${latLng.latitude}&dlon=${latLng.longitude}&dname=${Uri.encode(vendorName)}&dev=0&t=2")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.autonavi.minimap")
                    context.startActivity(intent)
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showResource(R.string.map_mini_map_uninstall)
            }
        }

    }


}
