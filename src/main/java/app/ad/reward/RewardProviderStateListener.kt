/*
 * Sits between one ad provider's reward callbacks and the app's RewardListener, forwarding events
 * and driving fallback among providers. All its state lives in AdRewardHelper: selectedSdk,
 * loadedProviders, rewardProvider, the finished flag, providerConfigsGroup and the timeout.
 * Failures and no-fill move selection to another provider, preferring one already in
 * loadedProviders. The finished flag lets only the first success reach the delegate as onAdLoaded.
 * Load outcomes go to reportLoad, with 0 on paths that end in onNoAd and 1 otherwise; download,
 * install, close and skip events go to reportEvent.
 */
package app.ad.reward

import app.ad.manager.AdProvider
import app.ad.reward.BaseAdHelper.AdEventType
import app.util2.ProviderSelector
import ad.listener.RewardListener

/**
 * One instance serves one provider: loadedProviderType names it, loadedConfig is stored or made
 * current when it loads, and priorityMap is the candidate set, held by reference rather than
 * copied.
 */
class RewardProviderStateListener(
    private val delegate: RewardListener?,
    private val loadedProviderType: String,
    private val loadedConfig: AdProvider,
    private val priorityMap: LinkedHashMap<String, Int>,
) : RewardListener {

    override fun onAdFailed(sdkName: String, code: String?) {
        // After the timeout fires, a failure changes nothing: no removal, no report, no delegate
        // call.
        if (AdRewardHelper.isTimedOut()) {
            return
        }
        // The delegate hears about every failure before any fallback, even when a loaded provider
        // is about to be offered.
        delegate?.onAdFailed(sdkName, code)
        AdRewardHelper.providerConfigsGroup.remove(sdkName)
        // remaining is priorityMap without sdkName; the selector works from it and reportLoad is
        // given it.
        val remaining = AdRewardHelper.removeProvider(priorityMap, sdkName)
        // No provider left to try
        if (remaining.isEmpty()) {
            AdRewardHelper.cancelTimeout()
            val sdk = AdRewardHelper.selectedSdk
            AdRewardHelper.reportLoad(
                AdRewardHelper.adId,
                0,
                AdRewardHelper.configsGroup,
                sdk,
                remaining,
                AdRewardHelper.providerConfigsGroup
            )
            delegate?.onNoAd(code)
            return
        }
        // A failure of a provider other than the selected one only narrows the candidates and
        // reports. Example: priorityMap {A:3, B:1}, selectedSdk A, and A fails. remaining is
        // {B:1}, the selector picks B, and if B is in loadedProviders it becomes rewardProvider
        // and the delegate gets onAdLoaded("B").
        if (AdRewardHelper.selectedSdk == sdkName) {
            // When the selector returns null, selectedSdk becomes the empty string, so the
            // loadedProviders lookup below finds nothing and only reportLoad runs.
            AdRewardHelper.selectedSdk = ProviderSelector.select(AdRewardHelper.selectStrategy, remaining) ?: ""
            if (AdRewardHelper.loadedProviders[AdRewardHelper.selectedSdk] != null) {
                AdRewardHelper.rewardProvider = AdRewardHelper.loadedProviders[AdRewardHelper.selectedSdk]
                AdRewardHelper.cancelTimeout()
                // A repeat switch never gives the delegate a second onAdLoaded.
                if (AdRewardHelper.finished) {
                    return
                }
                AdRewardHelper.finished = true
                delegate?.onAdLoaded(AdRewardHelper.selectedSdk)
            }
        }
        AdRewardHelper.reportLoad(
            AdRewardHelper.adId,
            1,
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            remaining,
            AdRewardHelper.providerConfigsGroup
        )
    }

    override fun onAdStartLoad(sdkName: String) {
        delegate?.onAdStartLoad(sdkName)
    }

    override fun onDownloadStarted(sdkName: String) {
        super.onDownloadStarted(sdkName)
        // Like the other reportEvent calls, this tags the event with selectedSdk, not with the
        // sdkName argument.
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.DOWNLOAD_STARTED
        )
    }

    override fun onNoAd(prompt: String?) {
        super.onNoAd(prompt)
        // All pending provider configs are dropped before choosing, so the reportLoad below
        // receives an empty group.
        AdRewardHelper.providerConfigsGroup.clear()
        // Fallback: if any provider loaded earlier, no-fill becomes a success with one of them.
        if (AdRewardHelper.loadedProviders.isNotEmpty()) {
            val sorted =
                AdRewardHelper.retainProviders(priorityMap, AdRewardHelper.loadedProviders.keys.toList())
            // Chosen from retainProviders(priorityMap, loaded keys), not straight from
            // loadedProviders, so it follows what retainProviders returns.
            AdRewardHelper.selectedSdk = ProviderSelector.select(AdRewardHelper.selectStrategy, sorted) ?: ""
            // rewardProvider is set before the finished check, so it is updated even when the
            // delegate was already told.
            AdRewardHelper.rewardProvider = AdRewardHelper.loadedProviders[AdRewardHelper.selectedSdk]
            if (AdRewardHelper.finished) {
                return
            }
            AdRewardHelper.finished = true
            AdRewardHelper.reportLoad(
                AdRewardHelper.adId,
                1,
                AdRewardHelper.configsGroup,
                AdRewardHelper.selectedSdk,
                sorted,
                AdRewardHelper.providerConfigsGroup
            )
            delegate?.onAdLoaded(AdRewardHelper.selectedSdk)
        } else {
            // This empties the map given to the constructor, so any other holder of that same map
            // sees it empty too.
            priorityMap.clear()
            AdRewardHelper.reportLoad(
                AdRewardHelper.adId,
                0,
                AdRewardHelper.configsGroup,
                AdRewardHelper.selectedSdk,
                priorityMap,
                AdRewardHelper.providerConfigsGroup
            )
            delegate?.onNoAd(prompt)
        }
    }

    override fun onDownloadFinished(sdkName: String) {
        super.onDownloadFinished(sdkName)
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.DOWNLOAD_FINISHED
        )
    }

    override fun onDownloadFailed(sdkName: String) {
        super.onDownloadFailed(sdkName)
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.DOWNLOAD_FAILED
        )
    }

    override fun onInstalled(sdkName: String) {
        super.onInstalled(sdkName)
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.INSTALLED
        )
    }

    override fun onAdLoaded(sdkName: String) {
        if (AdRewardHelper.isTimedOut()) {
            return
        }
        AdRewardHelper.providerConfigsGroup.remove(sdkName)
        // Only the provider this listener was built for stores loadedConfig. A callback under
        // another name stores nothing here.
        if (loadedProviderType == sdkName) {
            AdRewardHelper.loadedProviders[sdkName] = loadedConfig
        }
        // A provider that loads but is not selected is only kept in loadedProviders, where
        // onAdFailed and onNoAd can fall back to it.
        if (sdkName == AdRewardHelper.selectedSdk) {
            // When a provider with the same name already finished the flow, this returns before
            // reportLoad, so a second success reports nothing and schedules nothing.
            if (AdRewardHelper.finished) {
                return
            }
            AdRewardHelper.cancelTimeout()
            AdRewardHelper.rewardProvider = loadedConfig
            delegate?.onAdLoaded(sdkName)
            // finished is set after the delegate call, so a nested callback during onAdLoaded
            // still sees finished as false.
            AdRewardHelper.finished = true
        }
        AdRewardHelper.reportLoad(
            AdRewardHelper.adId,
            1,
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            priorityMap,
            AdRewardHelper.providerConfigsGroup
        )
    }

    override fun onAdClose(sdkName: String) {
        delegate?.onAdClose(sdkName)
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.CLOSE
        )
    }

    override fun onAdExpose(sdkName: String) {
        delegate?.onAdExpose(sdkName)
    }

    override fun onAdClicked(sdkName: String) {
        super.onAdClicked(sdkName)
        // Clicks from a provider that is not selected are not forwarded.
        if (sdkName == AdRewardHelper.selectedSdk) {
            delegate?.onAdClicked(sdkName)
        }
    }

    override fun onAdRewardVerify(sdkName: String) {
        super.onAdRewardVerify(sdkName)
        // The check compares this listener's own provider with selectedSdk and ignores sdkName.
        // Only the listener whose provider is currently selected sets rewardProvider and forwards
        // the reward.
        if (loadedProviderType == AdRewardHelper.selectedSdk) {
            AdRewardHelper.rewardProvider = loadedConfig
            delegate?.onAdRewardVerify(sdkName)
        }
    }

    override fun onAdShow(sdkName: String) {
        super.onAdShow(sdkName)
        delegate?.onAdShow(sdkName)
    }

    override fun onAdVideoCached(sdkName: String) {
        super.onAdVideoCached(sdkName)
        delegate?.onAdVideoCached(sdkName)
    }

    override fun onAdVideoComplete(sdkName: String) {
        super.onAdVideoComplete(sdkName)
        delegate?.onAdVideoComplete(sdkName)
    }

    override fun onAdSkipped(sdkName: String) {
        super.onAdSkipped(sdkName)
        // Skips are reported but not forwarded to the delegate.
        AdRewardHelper.reportEvent(
            AdRewardHelper.configsGroup,
            AdRewardHelper.selectedSdk,
            AdEventType.SKIPPED
        )
    }
}
