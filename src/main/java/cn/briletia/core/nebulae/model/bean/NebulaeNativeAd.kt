package cn.briletia.core.nebulae.model.bean

/**
 * One feed ad of any provider: the network's own ad object, the provider type, and its tracker.
 */
class NebulaeNativeAd(val advertising: Any, val adProviderType: String) {
    /**
     * Starts null and this class never sets it, so readers must allow for null.
     */
    var tracker: Tracker? = null
}
