package app.vehicle.main.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Navigation in a map app for a page's target.
 */
object MapNavUtils {
    private const val GAODE_PACKAGE = "com.autonavi.minimap"

    /**
     * Drives to (lat, lng) with Gaode Map (AMap); without the app, Gaode's web navigation opens in
     * the browser. Works from any context.
     */
    fun startActivityForGaodeMap(context: Context, lat: Double, lng: Double, name: String) {
        // Encoded once and used in both URLs.
        val dname = Uri.encode(name)
        // setPackage limits the intent to the map app, so without it installed startActivity
        // throws ActivityNotFoundException.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("amapuri://route/plan/?sourceApplication=${context.packageName}&dlat=$lat&dlon=$lng&dname=$dname&dev=0&t=0")
        ).setPackage(GAODE_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The web URL takes longitude before latitude, the reverse of dlat/dlon in the app
            // URI.
            val web = Uri.parse("https://uri.amap.com/navigation?to=$lng,$lat,$dname&mode=car&src=${context.packageName}")
            try {
                // With no browser either, nothing opens and no error is raised.
                context.startActivity(Intent(Intent.ACTION_VIEW, web).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (ignore: ActivityNotFoundException) {
            }
        }
    }
}
