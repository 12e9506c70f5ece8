package app.ad.reward

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.Tracker

/**
 * The waterfall of the feed helper: BaseAdHelper's, under the feed helper's names.
 */
open class BaseHelper : BaseAdHelper() {

    /** The config fetch timed out. */
    open fun ConfigTimeOut() {
    }

    override fun onTimeout() {
        super.onTimeout()
        ConfigTimeOut()
    }

    fun reportRequestFail(adId: String) = failAd(adId)

    fun isTimeOut() = isTimedOut()

    fun startLoading() = prepareLoad()

    fun stopLoading() = cancelTimeout()

    fun clearLoadState() = cancelTimeout()

    fun setListener(listener: NativeAdListener) = addListener(listener)

    fun getListener(): Any? = currentListener()

    fun filterPriorities(weights: LinkedHashMap<String, Int>, sdk: String) = removeProvider(weights, sdk)

    fun filterPriorities(weights: LinkedHashMap<String, Int>, loaded: List<String>) = retainProviders(weights, loaded)

    /** An event of one feed ad, with its tracker. */
    fun schedule(group: AConfigsGroup?, sdk: String, action: LoadScheduler.LoadAction, tracker: Tracker?) =
        reportEvent(group, sdk, action, tracker)
}
