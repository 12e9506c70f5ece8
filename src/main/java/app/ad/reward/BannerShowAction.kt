/*
 * Relays one banner source's callbacks to the caller's optional BannerListener and drives the
 * selection state kept in BannerAdHelper: the mLoadSuccess cache of loaded providers, the selected
 * adAlias, the loaded flag and the request timeout. Loads and failures that arrive after helper
 * reports a timeout are dropped. onAdLoaded is guarded by helper.loaded, so it is announced only
 * once. That happens when the selected source loads, or when a failure or no-ad moves the
 * selection onto an already cached source. Lifecycle events reach AdEventReporter only when they
 * come from the selected source.
 */
package app.ad.reward

import android.view.ViewGroup
import ad.listener.BannerListener
import app.ad.manager.AdProvider
import app.util2.Logger
import app.util2.ProviderSelector

class BannerShowAction(
        private val listener: BannerListener?,
        private val helper: BannerAdHelper,
        private val alias: String, private val adProvider: AdProvider,
        private val container: ViewGroup,
        private val priorities: LinkedHashMap<String, Int>,
        private val mergeKey: String
) : BannerListener {

    override fun onAdStartRequest(providerType: String) {
        listener?.onAdStartRequest(providerType)
    }


    override fun onAdExpose(providerType: String) {
        listener?.onAdExpose(providerType)
        Logger.error("$providerType   ${helper.adAlias}")
        // The scheduler is advanced only by the currently selected source, not by every source
        // that shows.
        if (providerType == helper.adAlias) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.LOADED)
        }
    }

    override fun onAdClose(providerType: String) {
        listener?.onAdClose(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.CLOSE)
        }
    }

    /**
     * Falls back to sources already cached in mLoadSuccess. The priorities are narrowed to those
     * keys, merge picks the new selection, and it is announced once. With an empty cache, the
     * priorities are cleared, a failed load (status 0) is reported and the no-ad is passed on.
     */
    override fun onNoAd(providerType: String?) {
        helper.mProviderConfigsGroup.clear()
        val cacheProviders = helper.mLoadSuccess
        if (cacheProviders.isNotEmpty()) {
            val mergePriority = helper.retainProviders(priorities, cacheProviders.keys.toList())
            helper.adAlias = ProviderSelector.MergeHelper.merge(mergeKey, mergePriority).orEmpty()
            val cachedProvider = helper.mLoadSuccess[helper.adAlias]
            // The view is removed from the container even when helper.loaded then blocks a
            // repeated announcement.
            cachedProvider?.removeView(container)
            if (helper.loaded) {
                return
            }
            helper.loaded = true
            listener?.onAdLoaded(helper.adAlias)
            helper.reportLoad(helper.mAdId, 1, helper.mConfigsGroup, helper.adAlias, mergePriority, helper.mProviderConfigsGroup)
        } else {
            priorities.clear()
            helper.reportLoad(helper.mAdId, 0, helper.mConfigsGroup, helper.adAlias, priorities, helper.mProviderConfigsGroup)
            listener?.onNoAd(providerType)
        }
    }

    override fun onAdFailedAll(providerType: String) {
        super.onAdFailedAll(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.FAILED_ALL)
        }
    }

    override fun onStartDownload(providerType: String) {
        super.onStartDownload(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.START_DOWNLOAD)
        }
    }

    override fun onStartInstall(providerType: String) {
        super.onStartInstall(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.START_INSTALL)
        }
    }

    override fun onLeftApp(providerType: String) {
        super.onLeftApp(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.LEFT_APP)
        }
    }

    override fun onFinishDownload(providerType: String) {
        super.onFinishDownload(providerType)
        if (helper.adAlias == providerType) {
            AdEventReporter.report(helper, helper.mConfigsGroup, helper.adAlias, AdEventReporter.AdEvent.FINISH_DOWNLOAD)
        }
    }

    override fun onAdClicked(providerType: String) {
        listener?.onAdClicked(providerType)
    }

    override fun onAdLoaded(providerType: String) {
        // Callbacks arriving after the request has timed out are ignored.
        if (helper.isTimedOut()) return
        // Only this action's own source is cached, keyed by its type, but the pending entry is
        // removed for whatever type is reported.
        if (alias == providerType) {
            helper.mLoadSuccess[providerType] = adProvider
        }
        helper.mProviderConfigsGroup.remove(providerType)
        Logger.error("$providerType:       ${helper.adAlias}")
        // A source that is not selected only lands in the cache, where onAdFailed or onNoAd can
        // later pick it up if the selected source fails.
        if (providerType == helper.adAlias) {
            if (helper.loaded) {
                return
            }
            helper.cancelTimeout()
            helper.loaded = true
            Logger.error("onAdLoaded  " + providerType + "   " + helper.adAlias)
            adProvider.removeView(container)
            listener?.onAdLoaded(providerType)
        }
        // Status 1 is reported for every accepted load, whether or not it changed the selection.
        helper.reportLoad(helper.mAdId, 1, helper.mConfigsGroup, helper.adAlias, priorities, helper.mProviderConfigsGroup)
    }

    override fun onAdFailed(providerType: String, errorMsg: String?) {
        if (helper.isTimedOut()) return
        listener?.onAdFailed(providerType, errorMsg)
        helper.mProviderConfigsGroup.remove(alias)

        // This narrowed map shadows the field. When it comes back empty, every source counts as
        // failed and the caller gets onNoAd with this error message.
        val priorities = helper.removeProvider(priorities, providerType)
        if (priorities.size == 0) {   // 所有广告源都已失败
            helper.cancelTimeout()
            helper.reportLoad(helper.mAdId, 0, helper.mConfigsGroup, helper.adAlias, priorities, helper.mProviderConfigsGroup)
            listener?.onNoAd(errorMsg)
            return
        }
        if (helper.adAlias == providerType) {   // 当前选中的广告源失败，重新选择
            helper.adAlias = ProviderSelector.MergeHelper.merge(mergeKey, priorities).orEmpty()
            // Example: with A selected and B already cached, A failing moves the selection to B if
            // merge picks it, and B is announced at once instead of waiting for another load.
            if (helper.mLoadSuccess[helper.adAlias] != null) {
                val cachedProvider = helper.mLoadSuccess[helper.adAlias]
                helper.cancelTimeout()
                if (helper.loaded) return
                helper.loaded = true
                cachedProvider?.removeView(container)
                listener?.onAdLoaded(helper.adAlias)
            }
        }
        helper.reportLoad(helper.mAdId, 1, helper.mConfigsGroup, helper.adAlias, priorities, helper.mProviderConfigsGroup)
    }
}
