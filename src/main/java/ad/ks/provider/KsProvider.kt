/*
 * Holds mutable global ad settings as nested singleton objects that other code reads and writes
 * directly. Sizes and timings are read from AdConfig2 once, when each object is first used, with a
 * fallback when the config value is null. A later config change does not update them unless the
 * fields are assigned again.
 */
package ad.ks.provider

import ad.registry.AdConfig2
import com.bykv.vk.openvk.TTVfConstant

open class KsProvider : KsSplashAdapter() {

    object Splash {

        var enabled = false
    }

    object Inter {

        var enabled = true

        var width: Int = AdConfig2.TimeoutConfig.fetchTimeout ?: 0

        var height: Int = AdConfig2.TimeoutConfig.showTimeout ?: 0

        var density: Int = AdConfig2.TimeoutConfig.timeout
    }

    object Banner {

        var enabled = false
    }

    object OrientationConfig {

        var landscape = false

        fun isLandscape() = landscape
    }

    object Reward {

        var enabled = true

        var width: Int = AdConfig2.InterConfig.height ?: 0

        var height: Int = AdConfig2.InterConfig.width ?: 0

        /**
         * Floats are truncated toward zero, so 320.7 by 50.9 becomes 320 by 50.
         */
        fun setSize(width: Float, height: Float) {

            this.width = width.toInt()
            this.height = height.toInt()
        }
    }

    object FullVideo {

        var enabled = false

        /**
         * Without a configured size, the defaults are 1080 by 1920.
         */
        var width: Int = AdConfig2.SplashConfig.width ?: 1080

        var height: Int = AdConfig2.SplashConfig.height ?: 1920

        var lastTime = AdConfig2.maxFetchDelay
    }

    object NativeExpress {

        var loaded = true

        var visible = true

        var count = 1

        var scene: TTVfConstant.RitScenes? = null

        var expressWidth: Int = AdConfig2.BannerConfig.height ?: -1

        var expressHeight: Int = AdConfig2.BannerConfig.height ?: -1
    }

}
