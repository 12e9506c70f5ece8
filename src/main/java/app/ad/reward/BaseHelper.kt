package app.ad.reward

/**
 * The waterfall of the feed helper: BaseAdHelper's, with a hook for a timed-out config fetch.
 */
open class BaseHelper : BaseAdHelper() {

    /** The config fetch timed out. */
    open fun onConfigTimeout() {
    }

    override fun onTimeout() {
        // The general timeout hook runs before the config one.
        super.onTimeout()
        onConfigTimeout()
    }
}
