/*
 * Relays one splash SDK's callbacks to the caller's SplashListener while updating the shared state
 * of the SplashAdHelper singleton: the adapters map, the pendingAdapters of loaded providers,
 * selectedSdk and the shown flag. Each instance is bound to one provider key and its AdProvider,
 * plus the weights map and container it was built with. A load or failure from the selected SDK
 * decides whether an ad is attached; when the selected SDK fails, another is picked from the
 * remaining weights, and onNoAd falls back to any provider that did load. Load outcomes go to
 * reportLoad and user events to reportEvent, always naming selectedSdk rather than the reporting
 * type.
 */
package app.ad.reward

import android.view.ViewGroup
import ad.listener.SplashListener
import app.ad.manager.AdProvider
import app.util2.ProviderSelector

class SplashProviderCallback(
    private val listener: SplashListener?,
    private val weights: LinkedHashMap<String, Int>,
    private val adContainer: ViewGroup,
    private val providerKey: String,
    private val adProvider: AdProvider
) : SplashListener {

    override fun onAdStartRequest(type: String) {
        listener?.onAdStartRequest(type)
    }

    override fun onAdFailed(type: String, msg: String?) {
        val helper = SplashAdHelper
        // Once timed out, failures are ignored and the caller is not told.
        if (helper.isTimedOut()) return
        listener?.onAdFailed(type, msg)
        // The failed SDK leaves adapters whatever the outcome below.
        helper.adapters.remove(type)
        // The local shadows the property, so the rest of this call sees the map without the
        // failed SDK.
        val weights = helper.removeProvider(weights, type)
        // Example: with weights {A:3, B:1}, A and then B failing leaves an empty map here, so the
        // timer is cancelled, status 0 is reported and the caller gets onNoAd.
        if (weights.size == 0) {
            helper.cancelTimeout()
            helper.reportLoad(helper.aliasId, 0, helper.adConfigsGroup, helper.selectedSdk, weights, helper.adapters)
            listener?.onNoAd(msg)
            return
        }
        // Only a failure of the selected SDK triggers a new pick; a failure of any other SDK just
        // shrinks the weights. Example: selected A fails with {A:3, B:1}, so the pick falls to B,
        // which is attached now if it already loaded, or later in onAdLoaded when B reports.
        if (type == helper.selectedSdk) {
            // 重新选择一个sdk进行展示
            helper.selectedSdk = ProviderSelector.select(helper.splashKey, weights) ?: ""
            // 检测为空时再次进行一次校验，如果不为空就展示
            if (helper.pendingAdapters[helper.selectedSdk] != null) {
                // If another path has already displayed an ad, the new pick is left unused.
                if (helper.shown) return
                // Setting shown before attaching stops a second display from another callback.
                helper.shown = true
                val provider = helper.pendingAdapters[helper.selectedSdk]
                // A null provider and a false result both count as not attached.
                val attached = provider?.attachSplashToContainer(adContainer) ?: false
                if (attached) {
                    onAdExposure(helper.selectedSdk)
                    listener?.onAdLoaded(helper.selectedSdk)
                    helper.cancelTimeout()
                } else {
                    // Nothing was shown, so the flag is cleared, the timer kept running and this
                    // SDK no longer counts as loaded. The recursive call removes it too and picks
                    // again from the smaller map.
                    helper.shown = false
                    helper.pendingAdapters.remove(helper.selectedSdk)
                    onAdFailed(helper.selectedSdk, "请求失败")
                }
            }
        }
        // Status 1 is reported while at least one SDK remains in the weights.
        helper.reportLoad(helper.aliasId, 1, helper.adConfigsGroup, helper.selectedSdk, weights, helper.adapters)
    }

    override fun onAdDismissed(type: String) {
        listener?.onAdDismissed(type)
        val helper = SplashAdHelper
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.DISMISS)
    }

    override fun onAdClicked(type: String) {
        // Clicks are only forwarded, with no reportEvent.
        listener?.onAdClicked(type)
    }

    override fun onAdLoaded(type: String) {
        val helper = SplashAdHelper
        // A load after the timeout is ignored, so it is neither cached nor shown.
        if (helper.isTimedOut()) return
        // 请求成功缓存一个类型
        helper.adapters.remove(type)
        // Only this callback's own provider is cached, so a type reported for another key leaves
        // pendingAdapters unchanged.
        if (providerKey == type) {
            helper.pendingAdapters[type] = adProvider
        }
        // A loaded SDK that is not the current pick waits in pendingAdapters until onAdFailed or
        // onNoAd chooses it.
        if (type == helper.selectedSdk) {
            if (helper.shown) return
            // The attach result is not read here; the listener is told loaded and shown is set
            // either way.
            adProvider.attachSplashToContainer(adContainer)
            listener?.onAdLoaded(type)
            helper.cancelTimeout()
            helper.shown = true
        }
        helper.reportLoad(helper.aliasId, 1, helper.adConfigsGroup, helper.selectedSdk, weights, helper.adapters)
    }

    override fun onNoAd(msg: String?) {
        super.onNoAd(msg)
        val helper = SplashAdHelper
        // Every outstanding request is treated as finished.
        helper.adapters.clear()
        if (helper.pendingAdapters.isNotEmpty()) {
            if (helper.shown) return
            helper.shown = true
            // Example: weights {A:3, B:1} with only B loaded give a ratio map holding B alone, so
            // the pick can only land on a provider that is ready to attach.
            val ratioMap = helper.retainProviders(weights, helper.pendingAdapters.keys.toList())
            helper.selectedSdk = ProviderSelector.select(helper.splashKey, ratioMap) ?: ""
            onAdExposure(helper.selectedSdk)
            helper.pendingAdapters[helper.selectedSdk]?.attachSplashToContainer(adContainer)
            helper.reportLoad(helper.aliasId, 1, helper.adConfigsGroup, helper.selectedSdk, ratioMap, helper.adapters)
            listener?.onAdLoaded(helper.selectedSdk)
        } else {
            // Clearing makes the status 0 report carry an empty weight map.
            weights.clear()
            helper.reportLoad(helper.aliasId, 0, helper.adConfigsGroup, helper.selectedSdk, weights, helper.adapters)
            listener?.onNoAd(msg)
        }
    }

    override fun onDownloadStarted(type: String) {
        val helper = SplashAdHelper
        super.onDownloadStarted(type)
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.START_DOWNLOAD)
    }

    override fun onAdLeftApp(type: String) {
        val helper = SplashAdHelper
        super.onAdLeftApp(type)
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.LEFT_APP)
    }

    override fun onDownloadFinished(type: String) {
        val helper = SplashAdHelper
        super.onDownloadFinished(type)
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.FINISH_DOWNLOAD)
    }

    override fun onInstallStarted(type: String) {
        val helper = SplashAdHelper
        super.onInstallStarted(type)
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.START_INSTALL)
    }

    override fun onAdExposure(type: String) {
        // Exposures from an SDK other than the current pick are dropped, so the caller and the
        // LOADED report see only the selected SDK.
        if (type == SplashAdHelper.selectedSdk) {
            listener?.onAdExposure(type)
            val helper = SplashAdHelper
            helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.LOADED)
        }
    }

    override fun onAdRequested(type: String) {
        val helper = SplashAdHelper
        super.onAdRequested(type)
        helper.reportEvent(helper.adConfigsGroup, helper.selectedSdk, BaseAdHelper.AdEventType.START_REQUEST)
    }
}
