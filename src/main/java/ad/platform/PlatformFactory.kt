/*
 * Maps an integer platform code to its AdPlatform, giving null when SdkPlatform.fromValue returns
 * null.
 */
package ad.platform

import cn.briletia.gumpert.advertisment.thirdparty.SdkPlatform
import ad.platform.gdt.GdtPlatform

object PlatformFactory {
    fun getAdPlatform(platformCode: Int): AdPlatform? {
        val platform = SdkPlatform.fromValue(platformCode)
        if (platform != null) {
            return resolvePlatform(platform)
        }
        return null
    }

    private fun resolvePlatform(platform: SdkPlatform): AdPlatform {
        // GDT resolves to the GdtPlatform singleton; any other SdkPlatform value throws
        // NoWhenBranchMatchedException instead of returning null.
        return when (platform) {
            SdkPlatform.GDT -> GdtPlatform
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
