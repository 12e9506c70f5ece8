package ad.feed.slot

/**
 * The Nebulae (own server) provider, registered by NebulaeManager.
 */
open class NebulaeProvider : NativeExpressProvider() {

    object Splash {
        var timeout: Int = 10
    }
}
