package ad.csj

import ad.listener.NativeAdListener

/**
 * What the CSJ provider shares with the app's renderers.
 */
object AdConfigHolder {

    /** The listener of the latest feed request, for the renderer's video events. */
    object nativeHolder {
        /**
         * Each feed request overwrites it, and reading it before the first request throws.
         */
        lateinit var listener: NativeAdListener
    }
}
