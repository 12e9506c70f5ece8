package ad.listener

/**
 * Listener set on AdConfig2 for every ad request of the app (AdConfig2.allAdListener).
 */
interface AdManagerListener : BaseListener
