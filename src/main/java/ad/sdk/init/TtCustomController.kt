/*
 * Supplies the TT SDK's custom controller: location comes from TtLocationProvider and is allowed
 * only when NebulaeManager reports one, while writing to external storage is always refused.
 */
package ad.sdk.init

import cn.briletia.core.manager.NebulaeManager
import com.bykv.vk.openvk.LocationProvider
import com.bykv.vk.openvk.TTCustomController

class TtCustomController:TTCustomController() {
    override fun getTTLocation(): LocationProvider {
        return TtLocationProvider()
    }

    override fun isCanUseLocation(): Boolean {
        return NebulaeManager.hasLocation()
    }

    override fun isCanUseWriteExternal(): Boolean {
        return false
    }
}
