/*
 * Answers the Kuaishou SDK's location queries by delegating to NebulaeManager; getLocation may
 * return null.
 */
package app.ad.core.ks

import android.location.Location
import cn.briletia.core.manager.NebulaeManager

class KsLocationController : com.kwad.sdk.api.KsCustomController() {

    override fun canReadLocation() = NebulaeManager.hasLocation()

    override fun getLocation(): Location? = NebulaeManager.getLastKnownLocation()
}
