/*
 * Reports NebulaeManager's location to the TT SDK, reading first as latitude and second as
 * longitude, with 0.0 for any missing value.
 */
package ad.sdk.init

import cn.briletia.core.manager.NebulaeManager
import com.bykv.vk.openvk.LocationProvider

class TtLocationProvider:LocationProvider {
    override fun getLongitude(): Double {
        return NebulaeManager.getLocation().second ?: 0.0
    }

    override fun getLatitude(): Double {
        return NebulaeManager.getLocation().first ?: 0.0
    }
}
