/*
 * Wraps one provider's interstitial callbacks and turns them into a single outcome for the
 * delegate, using load state on AdInterHelper that all such listeners read and write. Loads and
 * failures take the provider out of the pending group and record successes in mLoadSuccess. When
 * the selected provider fails, or the wait ends through onNoAd, selectedSdk is chosen again from
 * the priority map through ProviderSelector.MergeHelper.merge. Once isTimedOut is true, loads and
 * failures are dropped. Show, close, video and download callbacks are reported as events under
 * selectedSdk, and only some reach the delegate.
 */
package app.ad.reward

import ad.listener.InterListener
import app.ad.manager.AdProvider
import app.util2.ProviderSelector
import cn.briletia.core.nebulae.model.bean.AConfigsGroup

/**
 * defaultProvider names the provider this instance speaks for, and defaultConfig is the value
 * stored as its loaded ad. priorities holds the Int values that merge chooses by, and onNoAd
 * clears it in place when nothing has loaded.
 */
class InterProviderStateListener(
    private val delegate: InterListener?,
    private val defaultProvider: String,
    private val defaultConfig: AdProvider,
    private val priorities: LinkedHashMap<String, Int>
):InterListener {
    override fun onAdLoaded(providerType: String) {
        if(AdInterHelper.isTimedOut()){
            return
        }
        // Drop this provider from the pending group before rescheduling, so the reportLoad below
        // never requests it again.
        AdInterHelper.mProviderConfigsGroup.remove(providerType)
        // Only this listener's own provider is recorded, so onAdFailed and onNoAd can later fall
        // back to it.
        if(defaultProvider == providerType){
            AdInterHelper.mLoadSuccess[providerType] = defaultConfig
        }
        if (providerType == AdInterHelper.selectedSdk) {
            // A load already delivered in this cycle stops here and skips the reportLoad below.
            if (AdInterHelper.configsLoaded) {
                return
            }
            AdInterHelper.cancelTimeout()
            // Set loadedAd before the delegate hears of it, so the delegate can show it at once.
            AdInterHelper.loadedAd = defaultConfig
            delegate?.onAdLoaded(providerType)
            AdInterHelper.configsLoaded = true
        }
        AdInterHelper.reportLoad(
            AdInterHelper.adId,
            1,
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            priorities,
            AdInterHelper.mProviderConfigsGroup
        )
    }

    override fun onAdStartRequest(providerType: String) {
        delegate?.onAdStartRequest(providerType)
    }

    override fun onAdClicked(providerType: String) {
        delegate?.onAdClicked(providerType)
    }

    override fun onAdFailed(providerType: String, error: String?) {
        if(AdInterHelper.isTimedOut()){
            return
        }
        delegate?.onAdFailed(providerType, error)
        AdInterHelper.mProviderConfigsGroup.remove(providerType)
        val filterPriorities = AdInterHelper.removeProvider(priorities, providerType)
        // An empty filterPriorities means no candidate is left, so the cycle ends with status 0
        // and onNoAd.
        if(filterPriorities.size==0){
            AdInterHelper.cancelTimeout()
            AdInterHelper.reportLoad(
                AdInterHelper.adId,
                0,
                AdInterHelper.mConfigsGroup,
                AdInterHelper.selectedSdk,
                filterPriorities,
                AdInterHelper.mProviderConfigsGroup
            )
            delegate?.onNoAd(error)
            return
        }
        // Picks a new provider from those left. For example, with {A, B}, A selected and B already
        // in mLoadSuccess, a failure of A leaves {B}. If merge returns B, B becomes loadedAd and
        // the delegate gets onAdLoaded(B) at once. A null from merge gives an empty name, which
        // matches no entry.
        if(AdInterHelper.selectedSdk == providerType){
            AdInterHelper.selectedSdk = ProviderSelector.MergeHelper.merge(
                AdInterHelper.adType,
                filterPriorities
            )?:""
            if(AdInterHelper.mLoadSuccess[AdInterHelper.selectedSdk]!=null){
                AdInterHelper.loadedAd = AdInterHelper.mLoadSuccess[AdInterHelper.selectedSdk]
                AdInterHelper.cancelTimeout()
                // configsLoaded guards the delegate: onAdLoaded is forwarded to it at most once
                // per load cycle, even when several providers finish.
                if(AdInterHelper.configsLoaded){
                    return
                }
                AdInterHelper.configsLoaded = true
                delegate?.onAdLoaded(AdInterHelper.selectedSdk)
            }
        }
        // Reports the new choice, or the unchanged one when some other provider failed, with
        // status 1.
        AdInterHelper.reportLoad(
            AdInterHelper.adId,
            1,
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            filterPriorities,
            AdInterHelper.mProviderConfigsGroup
        )
    }

    override fun onNoAd(error: String?) {
        super.onNoAd(error)
        AdInterHelper.mProviderConfigsGroup.clear()
        val providers = AdInterHelper.mLoadSuccess
        // If anything loaded, the priorities are cut down to the loaded providers, and the one
        // merge picks becomes selectedSdk and loadedAd.
        if (!providers.isEmpty()) {
            val filterPriorities =  AdInterHelper.retainProviders(priorities, providers.keys.toList())
            AdInterHelper.selectedSdk = ProviderSelector.MergeHelper.merge(
                AdInterHelper.adType,
                filterPriorities
            )?:""
            AdInterHelper.loadedAd = AdInterHelper.mLoadSuccess[AdInterHelper.selectedSdk]
            // If the delegate already has a load, only the selection changes, and nothing is
            // reported or forwarded again.
            if(AdInterHelper.configsLoaded){
                return
            }
            AdInterHelper.configsLoaded = true
            AdInterHelper.reportLoad(
                AdInterHelper.adId,
                1,
                AdInterHelper.mConfigsGroup,
                AdInterHelper.selectedSdk,
                filterPriorities,
                AdInterHelper.mProviderConfigsGroup
            )
            delegate?.onAdLoaded(AdInterHelper.selectedSdk)
        } else{
            // Clears the caller's map, so the status 0 report carries an empty priority set.
            priorities.clear()
            AdInterHelper.reportLoad(
                AdInterHelper.adId,
                0,
                AdInterHelper.mConfigsGroup,
                AdInterHelper.selectedSdk,
                priorities,
                AdInterHelper.mProviderConfigsGroup
            )
            delegate?.onNoAd(error)
        }
    }

    override fun onAdShow(providerType: String) {
        super.onAdShow(providerType)
        // Shows from other providers are ignored. For the selected one, loadedAd is set back to
        // this listener's config before the delegate hears of it.
        if(providerType == AdInterHelper.selectedSdk){
            AdInterHelper.loadedAd = defaultConfig
            delegate?.onAdShow(providerType)
        }
    }

    override fun onAdVideoCached(providerType: String) {
        super.onAdVideoCached(providerType)
        delegate?.onAdVideoCached(providerType)
    }

    override fun onAdVideoComplete(providerType: String) {
        super.onAdVideoComplete(providerType)
        // Only the selected provider's completion is reported and forwarded.
        if(providerType == AdInterHelper.selectedSdk){
            AdInterHelper.reportEvent(
                AdInterHelper.mConfigsGroup,
                AdInterHelper.selectedSdk,
                BaseAdHelper.EventType.VIDEO_COMPLETE
            )
            delegate?.onAdVideoComplete(providerType)
        }
    }

    /**
     * Download, install, failed-all and left-app events are logged under selectedSdk, whatever
     * providerType says, and are not passed to the delegate.
     */
    override fun onStartDownload(providerType: String) {
        super.onStartDownload(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.START_DOWNLOAD
        )
    }

    override fun onFinishDownload(providerType: String) {
        super.onFinishDownload(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.FINISH_DOWNLOAD
        )
    }

    override fun onStartInstall(providerType: String) {
        super.onStartInstall(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.START_INSTALL
        )
    }

    override fun onAdClose(providerType: String) {
        // The delegate hears of the close before the event is reported.
        delegate?.onAdClose(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.AD_CLOSE
        )
    }

    override fun onAdFailedAll(providerType: String) {
        super.onAdFailedAll(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.FAILED_ALL
        )
    }

    override fun onLeftApp(providerType: String) {
        super.onLeftApp(providerType)
        AdInterHelper.reportEvent(
            AdInterHelper.mConfigsGroup,
            AdInterHelper.selectedSdk,
            BaseAdHelper.EventType.LEFT_APP
        )
    }
}
