/*
 * Forwards native-ad callbacks to an optional delegate while steering one multi-provider load held
 * in the shared helper. Each provider's results are stored in loadSuccessData, and the winner is
 * the provider named by dataForProvider. When that provider fails, the listener picks a new one
 * from the remaining priorities and can hand over data that already arrived. The winning ads go
 * into adList and are paired by position with the trackers from the provider's config.
 * isLoadFinished stops the completion paths from delivering a result twice, and the load outcome
 * and ad events are reported through the helper.
 */
package app.ad.reward

import ad.listener.NativeAdListener
import app.util2.ProviderSelector
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * providerType is the provider this instance listens for; only results reported under that name
 * are stored. providerPriorities is changed in place: it is cleared when no ad at all is
 * available.
 */
internal class ForwardingAdListener(
    private val delegate: NativeAdListener?,
    private val loader: AdNativeExpressHelper,
    private val providerPriorities: LinkedHashMap<String, Int>,
    private val providerType: String
) : NativeAdListener {
    override fun onAdCancelled(providerType: String, ad: NebulaeNativeAd?) {
        delegate?.onAdCancelled(providerType, ad)
    }

    override fun onAdExpired(providerType: String, ad: NebulaeNativeAd?) {
        delegate?.onAdExpired(providerType, ad)
    }

    override fun onAdExposed(providerType: String, ad: NebulaeNativeAd?) {
        delegate?.onAdExposed(providerType, ad)
        // 更新当前广告的曝光信息
        val findNativeAd = loader.adList.find { ad?.advertising == it.advertising }
        // The exposed ad is found in adList by its advertising value, and its tracker is kept for
        // the later load-stage events; if no ad matches, the tracker becomes null.
        loader.exposedTracker = findNativeAd?.tracker
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.EXPOSE, findNativeAd?.tracker
        )
    }

    override fun onAdRewarded(providerType: String, ad: NebulaeNativeAd?) {
        delegate?.onAdRewarded(providerType, ad)
    }

    override fun onNoAd(providerType: String?) {
        super.onNoAd(providerType)
        // Providers still pending are cleared before the final report, because no further results
        // are awaited.
        loader.providerConfigsGroup.clear()
        if (loader.loadSuccessData.isNotEmpty()) {
            // A result has already been delivered, so a second delivery and a second report are
            // skipped.
            if (loader.isLoadFinished) return
            loader.isLoadFinished = true
            // Keeps only the providers that already returned data, so the merge picks one whose ads
            // are in hand.
            val remainingPriorities = loader.retainProviders(
                providerPriorities,
                loader.loadSuccessData.keys.toList()
            )
            loader.dataForProvider =
                ProviderSelector.MergeHelper.merge(loader.mAlias, remainingPriorities) ?: ""
            val currProviderData =
                loader.loadSuccessData.get(loader.dataForProvider)
            loader.adList.addAll(currProviderData!!)
            // Nebula ads get no trackers; any other provider is matched by sdk name to its config
            // entry.
            if (loader.dataForProvider != AdProviderType.Nebula.value) {
                val adConfig = loader.configsGroup.configsGroup.find {
                    it.sdk == loader.dataForProvider
                }
                adConfig?.trackers?.forEach {
                    // A tracker whose position has no matching ad is marked unfilled; for example,
                    // with 3 trackers and 2 ads, the tracker at index 2 gets no_fill.
                    if (adConfig.trackers.indexOf(it) > currProviderData.size - 1) {
                        it.no_fill = true
                    }
                }
                // 绑定当前供应商的图片返回信息
                currProviderData.forEach {
                    // indexOf returns the first equal element, so ads are paired with the tracker
                    // at the same position. With 2 ads and 1 tracker, only the first ad gets a
                    // tracker.
                    val indexOf = currProviderData.indexOf(it)
                    if (adConfig != null) {
                        if (adConfig.trackers.size > indexOf) {
                            it.tracker = adConfig.trackers[indexOf]
                        }
                    }
                }
            }
            // Status 1 is reported with the priorities narrowed to providers that returned data.
            loader.reportLoad(
                loader.adId,
                1,
                loader.configsGroup,
                loader.dataForProvider,
                remainingPriorities,
                loader.providerConfigsGroup
            )
            delegate?.onProviderAdsLoaded(loader.dataForProvider, currProviderData)
        } else {
            // With no stored data, every priority is dropped, and the load is reported as 0 before
            // the delegate hears onNoAd.
            providerPriorities.clear()
            loader.reportLoad(
                loader.adId,
                0,
                loader.configsGroup,
                loader.dataForProvider,
                providerPriorities,
                loader.providerConfigsGroup
            )
            delegate?.onNoAd(providerType)
        }
    }

    override fun onProviderError(providerType: String, message: String?) {
        // Errors after the request has timed out are ignored so no further loads are scheduled.
        if (loader.isTimedOut()) return
        delegate?.onProviderError(providerType, message)
        loader.providerConfigsGroup.remove(providerType)
        // removeProvider returns the priorities without the failed provider, and these drive both
        // the re-pick and the report.
        val remainingPriorities = loader.removeProvider(providerPriorities, providerType)
        // When no provider is left, the pending timeout is cancelled, the failure is reported, and
        // the error message is passed as onNoAd's argument.
        if (remainingPriorities.size == 0) {
            loader.cancelTimeout()
            loader.reportLoad(
                loader.adId,
                0,
                loader.configsGroup,
                loader.dataForProvider,
                remainingPriorities,
                loader.providerConfigsGroup
            )
            delegate?.onNoAd(message)
            return
        }

        // A new winner is picked only when the failed provider was the current pick; a failure
        // from any other provider just shrinks the priorities.
        if (loader.dataForProvider == providerType) {
            loader.dataForProvider =
                ProviderSelector.MergeHelper.merge(loader.mAlias, remainingPriorities) ?: ""

            // If the newly picked provider's ads already arrived, they are delivered now instead
            // of waiting for a further callback.
            if (loader.loadSuccessData[loader.dataForProvider] != null) {
                // This return also skips the reportLoad below.
                if (loader.isLoadFinished) return
                val currProviderData =
                    loader.loadSuccessData[loader.dataForProvider]
                loader.adList.addAll(currProviderData!!)
                if (loader.dataForProvider != AdProviderType.Nebula.value) {
                    val adConfig = loader.configsGroup.configsGroup.find {
                        it.sdk == loader.dataForProvider
                    }
                    adConfig?.trackers?.forEach {
                        if (adConfig.trackers.indexOf(it) > currProviderData.size - 1) {
                            it.no_fill = true
                        }
                    }
                    // 绑定当前供应商的图片返回信息
                    currProviderData.forEach {
                        val indexOf = currProviderData.indexOf(it)
                        if (adConfig != null) {
                            if (adConfig.trackers.size > indexOf) {
                                it.tracker = adConfig.trackers[indexOf]
                            }
                        }
                    }
                }
                loader.cancelTimeout()
                loader.isLoadFinished = true
                // adList is passed here, while the other completion paths pass the provider's own
                // list.
                delegate?.onProviderAdsLoaded(
                    loader.dataForProvider,
                    loader.adList
                )
            }
        }

        // Status 1 is reported whenever providers remain, even if nothing has been delivered yet.
        loader.reportLoad(
            loader.adId,
            1,
            loader.configsGroup,
            loader.dataForProvider,
            remainingPriorities,
            loader.providerConfigsGroup
        )
    }

    override fun onAdClicked(providerType: String, ad: NebulaeNativeAd?) {
        // Clicks from providers other than the current pick are neither forwarded nor reported.
        if (providerType == loader.dataForProvider) {
            delegate?.onAdClicked(providerType, ad)
            // 更新当前广告的曝光信息
            val findNativeAd = loader.adList.find { ad?.advertising == it.advertising }

            loader.reportEvent(
                loader.configsGroup,
                loader.dataForProvider,
                AdEventReporter.AdEvent.CLICK, findNativeAd?.tracker
            )
        }
    }

    override fun onProviderAdsLoaded(providerType: String, list: List<NebulaeNativeAd>?) {
        // Results that arrive after the timeout are dropped completely, with no storing and no
        // report.
        if (loader.isTimedOut()) return
        loader.providerConfigsGroup.remove(providerType)
        if (this.providerType == providerType) {
            // Results are stored only under this listener's own provider name, so onProviderError
            // and onNoAd can use them later.
            loader.loadSuccessData[providerType] = list
        }
        // Only the current pick delivers at once; other providers' data waits in loadSuccessData
        // until a failure or onNoAd selects it.
        if (providerType == loader.dataForProvider) {
            if (loader.isLoadFinished) return
            // The timeout is cancelled before delivery so it cannot fire after the result is
            // handed over.
            loader.cancelTimeout()
            loader.adList.addAll(list!!)
            if (this.providerType != AdProviderType.Nebula.value) {
                val adConfig = loader.configsGroup.configsGroup.find {
                    it.sdk == this.providerType
                }
                adConfig?.trackers?.forEach {
                    if (adConfig.trackers.indexOf(it) > list.size - 1) {
                        it.no_fill = true
                    }
                }
                // 绑定当前供应商的图片返回信息
                list.forEach {
                    val indexOf = list.indexOf(it)
                    if (adConfig != null) {
                        if (adConfig.trackers.size > indexOf) {
                            it.tracker = adConfig.trackers[indexOf]
                        }
                    }
                }
            }
            loader.isLoadFinished = true
            delegate?.onProviderAdsLoaded(providerType, list)
        }

        // This report uses the full priorities, because no provider is removed on success.
        loader.reportLoad(
            loader.adId,
            1,
            loader.configsGroup,
            loader.dataForProvider,
            providerPriorities,
            loader.providerConfigsGroup
        )
    }

    override fun onProviderLoadFailed(providerType: String) {
        super.onProviderLoadFailed(providerType)
        // The lifecycle events carry the tracker from the last exposure, which is null until an ad
        // has been exposed.
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.LOAD_FAILED, loader.exposedTracker
        )
    }

    override fun onProviderLoadStart(providerType: String) {
        super.onProviderLoadStart(providerType)
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.LOAD_START, loader.exposedTracker
        )
    }

    override fun onProviderLoadSuccess(providerType: String) {
        super.onProviderLoadSuccess(providerType)
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.LOAD_SUCCESS, loader.exposedTracker
        )
    }

    override fun onProviderSkipped(providerType: String) {
        super.onProviderSkipped(providerType)
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.SKIPPED, loader.exposedTracker
        )
    }

    override fun onAdStartRequest(providerType: String) {
        // The request start is forwarded without a report, unlike the load-stage events below.
        delegate?.onAdStartRequest(providerType)
    }

    override fun onProviderTimeout(providerType: String) {
        // The timeout is reported against the current pick, whichever provider timed out.
        super.onProviderTimeout(providerType)
        loader.reportEvent(
            loader.configsGroup,
            loader.dataForProvider,
            AdEventReporter.AdEvent.TIMEOUT, loader.exposedTracker
        )
    }
}
