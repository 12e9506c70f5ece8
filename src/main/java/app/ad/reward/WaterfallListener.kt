/*
 * Wraps a caller's reward listener for one provider in a waterfall of reward video ads, sending
 * each callback on to the delegate and reporting load and user events. All listeners in one
 * waterfall share state held on AdRewardProHelper: currentProvider, the shown flag, rewardAd, the
 * loaded-but-not-shown ads in mLoadSuccess and the still-pending providers in
 * mProviderConfigsGroup. A load shows the ad at once if its provider is current. A failure drops
 * that provider and picks the next one, which is shown straight away if it has already loaded.
 * onNoAd falls back to whichever ads did load.
 */
package app.ad.reward

import android.app.Activity
import app.ad.manager.AdProvider
import ad.listener.RewardListener
import app.ad.reward.BaseAdHelper.AdEventType
import app.util2.ProviderSelector

/**
 * 瀑布流形式的激励视频广告事件监听器
 */
class WaterfallListener(
    val delegate: RewardListener?,
    val providerName: String,
    val ad: AdProvider,
    val activity: Activity,
    val providers: LinkedHashMap<String, Int>,
) : RewardListener {

    /**
     * Reward verification is only forwarded, with no event report.
     */
    override fun onAdRewardVerify(providerType: String) {
        super.onAdRewardVerify(providerType)
        delegate?.onAdRewardVerify(providerType)
    }

    override fun onAdVideoCached(providerType: String) {
        super.onAdVideoCached(providerType)
        // Caches from providers that are not current are ignored here. onAdFailed and onNoAd later
        // call this method with the new currentProvider, so such an ad is reported only once it
        // becomes current.
        if (providerType == AdRewardProHelper.currentProvider) {
            AdRewardProHelper.reportEvent(
                AdRewardProHelper.mConfigsGroup,
                AdRewardProHelper.currentProvider, AdEventType.LOADED
            )
            delegate?.onAdVideoCached(providerType)
        }
    }

    override fun onAdExpose(providerType: String) {
        delegate?.onAdExpose(providerType)
    }

    /**
     * CLOSE is reported against currentProvider, not the providerType passed in.
     */
    override fun onAdClose(providerType: String) {
        super.onAdClose(providerType)
        delegate?.onAdClose(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider, AdEventType.CLOSE
        )
    }

    override fun onAdShow(providerType: String) {
        super.onAdShow(providerType)
        // This compares this listener's own providerName, not the callback's providerType, with
        // the current provider.
        if (providerName == AdRewardProHelper.currentProvider){
            delegate?.onAdShow(providerType)
        }
    }

    override fun onAdVideoComplete(providerType: String) {
        super.onAdVideoComplete(providerType)
        delegate?.onAdVideoComplete(providerType)
    }

    override fun onAdLoaded(providerType: String) {
        // Once a timer of the request has fired, late callbacks are dropped so they cannot
        // restart showing or reporting.
        if (AdRewardProHelper.isTimedOut()) return
        // Removing the provider from the pending set means the reportLoad calls below receive only
        // the providers still waiting for a result.
        AdRewardProHelper.mProviderConfigsGroup.remove(providerType)
        // An ad is stored only when the callback concerns this listener's own provider.
        if (providerName == providerType) {
            // A provider that loads but is not current is kept here, so onAdFailed or
            // onNoAd can show it if the current one fails.
            AdRewardProHelper.mLoadSuccess[providerName] = ad
        }
        if (providerType == AdRewardProHelper.currentProvider) {
            // shown guards against showing twice: onAdLoaded, onAdFailed and onNoAd
            // can each reach show, and only the first one to set the flag does.
            if (AdRewardProHelper.shown) return
            // The timer is cancelled before showing, so a timeout cannot fire while this ad is on
            // screen; shown is set only after show and the delegate call.
            AdRewardProHelper.cancelTimeout()
            AdRewardProHelper.rewardAd = ad
            ad.show(activity)
            delegate?.onAdLoaded(providerType)
            AdRewardProHelper.shown = true
        }
        // This runs for every load that arrives in time, current or not, with status 1 and the
        // full providers map.
        AdRewardProHelper.reportLoad(
            AdRewardProHelper.reportId, 1, AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider, providers, AdRewardProHelper.mProviderConfigsGroup
        )
    }

    override fun onAdStartRequest(providerType: String) {
        delegate?.onAdStartRequest(providerType)
    }

    override fun onAdClicked(providerType: String) {
        super.onAdClicked(providerType)
        delegate?.onAdClicked(providerType)
    }

    override fun onAdFailed(providerType: String, msg: String?) {
        // Same early exit as onAdLoaded: after the request has timed out, further failures change
        // nothing.
        if (AdRewardProHelper.isTimedOut()) return
        delegate?.onAdFailed(providerType, msg)
        AdRewardProHelper.mProviderConfigsGroup.remove(providerType)

        // merge holds the providers left once the failed one is taken out; when it is empty, the
        // whole waterfall has failed.
        val merge = AdRewardProHelper.removeProvider(providers, providerType)
        if (merge.size == 0) { //已无下一个广告
            AdRewardProHelper.cancelTimeout()
            AdRewardProHelper.reportLoad(
                AdRewardProHelper.reportId, 0, AdRewardProHelper.mConfigsGroup,
                AdRewardProHelper.currentProvider, merge, AdRewardProHelper.mProviderConfigsGroup
            )
            // onNoAd carries the end-of-waterfall signal to the delegate, with the last
            // failure message.
            delegate?.onNoAd(msg)
        } else {
            if (AdRewardProHelper.currentProvider == providerType) {

                // The next provider is chosen only if the failed one was current. A null selection
                // is stored as "", leaving no matching provider current.
                AdRewardProHelper.currentProvider = ProviderSelector.MergeHelper.selectProvider(AdRewardProHelper.adRewardKey, merge)
                        ?: ""

                // Example: with providers A and B, A is current and B has already loaded. When A
                // fails, B is selected, found in mLoadSuccess and shown at once.
                if (AdRewardProHelper.mLoadSuccess[AdRewardProHelper.currentProvider] != null) {
                    AdRewardProHelper.rewardAd =
                        AdRewardProHelper.mLoadSuccess[AdRewardProHelper.currentProvider]
                    AdRewardProHelper.cancelTimeout()
                    // Reports LOADED and notifies the delegate for the already-loaded fallback,
                    // because its own cache callback matched the old provider and was filtered
                    // out.
                    onAdVideoCached(AdRewardProHelper.currentProvider)
                    // The shown check comes after onAdVideoCached, so LOADED is reported even when
                    // another path has already shown an ad.
                    if (AdRewardProHelper.shown) return
                    AdRewardProHelper.shown = true
                    AdRewardProHelper.rewardAd?.show(activity)
                    delegate?.onAdLoaded(AdRewardProHelper.currentProvider)
                }
            }
            // Status 1 is reported with the remaining providers even when no fallback was shown.
            // The new current provider's own onAdLoaded will show it if it loads later.
            AdRewardProHelper.reportLoad(
                AdRewardProHelper.reportId, 1, AdRewardProHelper.mConfigsGroup,
                AdRewardProHelper.currentProvider, merge, AdRewardProHelper.mProviderConfigsGroup
            )
        }
    }

    /**
     * Download and install events are attributed to currentProvider, whichever provider raised
     * them.
     */
    override fun onStartDownload(providerType: String) {
        super.onStartDownload(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider,
            AdEventType.START_DOWNLOAD
        )
    }

    override fun onFinishDownload(providerType: String) {
        super.onFinishDownload(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider,
            AdEventType.FINISH_DOWNLOAD
        )
    }

    override fun onStartInstall(providerType: String) {
        super.onStartInstall(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider,
            AdEventType.START_INSTALL
        )
    }

    /**
     * Every pending provider is cleared first, because no more load results are expected.
     */
    override fun onNoAd(msg: String?) {
        super.onNoAd(msg)
        AdRewardProHelper.mProviderConfigsGroup.clear()
        if (AdRewardProHelper.mLoadSuccess.isNotEmpty()) {
            // The waterfall is narrowed to the providers that did load, and the next one is chosen
            // from those by the same selector that onAdFailed uses.
            val merge = AdRewardProHelper.retainProviders(providers, AdRewardProHelper.mLoadSuccess.keys.toList())
            AdRewardProHelper.currentProvider = ProviderSelector.MergeHelper.selectProvider(AdRewardProHelper.adRewardKey, merge) ?: ""

            AdRewardProHelper.rewardAd = AdRewardProHelper.mLoadSuccess[AdRewardProHelper.currentProvider]
            onAdVideoCached(AdRewardProHelper.currentProvider)

            // If another path has already shown an ad, only rewardAd and the LOADED report are
            // updated.
            if (AdRewardProHelper.shown) return
            AdRewardProHelper.shown = true
            // In this path the load is reported before showing, while onAdLoaded reports after
            // showing.
            AdRewardProHelper.reportLoad(
                AdRewardProHelper.reportId, 1, AdRewardProHelper.mConfigsGroup,
                AdRewardProHelper.currentProvider, merge, AdRewardProHelper.mProviderConfigsGroup
            )
            AdRewardProHelper.rewardAd?.show(activity)
            delegate?.onAdLoaded(AdRewardProHelper.currentProvider)
        } else {
            // This clears the providers map shared with the caller, so status 0 is reported with
            // an empty provider set.
            providers.clear()
            AdRewardProHelper.reportLoad(
                AdRewardProHelper.reportId, 0, AdRewardProHelper.mConfigsGroup,
                AdRewardProHelper.currentProvider, providers, AdRewardProHelper.mProviderConfigsGroup
            )
            delegate?.onNoAd(msg)
        }
    }

    override fun onLeftApp(providerType: String) {
        super.onLeftApp(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider,
            AdEventType.LEFT_APP
        )
    }

    /**
     * The delegate is told first, then FAILED_ALL is reported against currentProvider.
     */
    override fun onAdFailedAll(providerType: String) {
        delegate?.onAdFailedAll(providerType)
        AdRewardProHelper.reportEvent(
            AdRewardProHelper.mConfigsGroup,
            AdRewardProHelper.currentProvider,
            AdEventType.FAILED_ALL
        )
    }
}
