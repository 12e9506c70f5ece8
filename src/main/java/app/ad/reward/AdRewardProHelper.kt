/*
 * Loads a rewarded ad by fetching the provider configuration for an ad slot id, then starting a
 * load on every SDK that the configuration names and AdProviderManager can supply. load reads the
 * id from AdConfig2.adIdMap under adRewardKey, and loadWithAdId takes it from the caller; both
 * rebuild the shared maps, call resetState before the fetch, and pass the filtered weights to
 * realLoad. realLoad asks ProviderSelector for a preferred SDK, then launches loadProviderAd for
 * each provider, which wraps the caller's listener in a WaterfallListener. A failed fetch, an
 * empty provider list or onTimeout each end in failAd and onNoAd on the caller's listener.
 */
package app.ad.reward

import android.app.Activity
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import ad.listener.BaseListener
import ad.listener.RewardListener
import app.nebulae.repository.NebulaeRepository
import app.ad.manager.AdProvider
import app.util2.Logger
import app.util2.ProviderSelector
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

/**
 * Singleton, so state is shared across calls. Each load replaces the maps and clears
 * shown, so a new load discards the previous attempt.
 */
object AdRewardProHelper : BaseAdHelper() {
    /**
     * Keyed by SDK name; providerMap and rewardAdIds get their keys in the same fetch loop, so
     * every provider here has a position in rewardAdIds.
     */
    private lateinit var providerMap: LinkedHashMap<String, AdProvider>
    /**
     * No method in this object adds entries; it is only recreated on each load and exposed through
     * mLoadSuccess.
     */
    private lateinit var loadedProviders: LinkedHashMap<String, AdProvider>
    private lateinit var rewardAdIds: LinkedHashMap<String, String>
    var rewardAd: AdProvider? = null
    private lateinit var configsGroup: AConfigsGroup
    var shown = false
    /**
     * Kept so onTimeout, which has no listener parameter, can still report to the caller of the
     * latest load.
     */
    private var rewardListener: BaseListener? = null
    var currentProvider: String = ""
    var adRewardKey: String = "ad_reward"
    private var adId: String = ""
    /**
     * These getters read lateinit fields, so reading them before a load gets past both early
     * checks throws UninitializedPropertyAccessException; mConfigsGroup stays unset until the
     * fetch answers or onTimeout runs.
     */
    val mProviderConfigsGroup get() = providerMap
    val mLoadSuccess get() = loadedProviders
    val mConfigsGroup get() = configsGroup
    val reportId get() = adId

    fun load(activity: Activity, listener: RewardListener? = null) {
        rewardListener = listener
        // A missing key gives an empty id, which the check below turns into onNoAd.
        adId = AdConfig2.adIdMap[adRewardKey] ?: ""
        if (!NebulaeManager.isInitialized()) {
            // Returning here leaves the maps and shown from any earlier load untouched.
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (adId.isEmpty()) {
            Logger.error("请添加激励广告的广告位id")
            listener?.onNoAd("激励广告的广告位id为空")
            return
        }
        shown = false
        providerMap = LinkedHashMap()
        loadedProviders = LinkedHashMap()
        rewardAdIds = LinkedHashMap()
        val adWeightMap = LinkedHashMap<String, Int>()
        resetState()
        NebulaeRepository.instance.fetchConfig(adId) { data ->
            cancelTimeout()
            // onTimeout has already told the listener there is no ad, so a late reply is dropped
            // rather than giving a second result.
            if (isTimedOut()) return@fetchConfig
            when (data) {
                is ConfigsGroup -> {
                    configsGroup = AConfigsGroup(data, isDefault = false)
                    // Example: beans for A (weight 3) and B (weight 1), where getProvider knows
                    // only A, leave all three maps holding A alone; an SDK without a provider is
                    // skipped entirely.
                    for (bean in data) {
                        AdProviderManager.getProvider(bean.sdk)?.let {
                            adWeightMap[bean.sdk] = bean.weight
                            rewardAdIds[bean.sdk] = bean.position
                            providerMap[bean.sdk] = it
                        }
                    }
                    realLoad(activity, adWeightMap, listener)
                }

                else -> {
                    failAd(adId)
                    // The default empty group is stored so mConfigsGroup has a value after a
                    // failed fetch.
                    configsGroup = AConfigsGroup(ConfigsGroup(), isDefault = true)
                    listener?.onNoAd("请求失败")
                }
            }
        }
    }

    override fun onTimeout() {
        super.onTimeout()
        failAd(adId)
        this.configsGroup = AConfigsGroup(ConfigsGroup(), isDefault = true)
        // Goes to the listener saved by the latest load or loadWithAdId.
        rewardListener?.onNoAd("请求超时")
    }

    fun loadWithAdId(activity: Activity, adId: String, listener: RewardListener? = null) {
        // Same flow as load except the id comes from the caller, so adRewardKey is used only for
        // selection and as the key passed to providers.
        this.adId = adId
        rewardListener = listener
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (adId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            return
        }
        shown = false
        providerMap = LinkedHashMap()
        loadedProviders = LinkedHashMap()
        rewardAdIds = LinkedHashMap()
        resetState()
        val adWeightMap = LinkedHashMap<String, Int>()
        NebulaeRepository.instance.fetchConfig(this.adId) { data ->
            cancelTimeout()
            if (isTimedOut()) return@fetchConfig
            when (data) {
                is ConfigsGroup -> {
                    configsGroup = AConfigsGroup(data, isDefault = false)
                    for (bean in data) {
                        AdProviderManager.getProvider(bean.sdk)?.let {
                            adWeightMap[bean.sdk] = bean.weight
                            rewardAdIds[bean.sdk] = bean.position
                            providerMap[bean.sdk] = it
                        }
                    }
                    realLoad(activity, adWeightMap, listener)
                }

                else -> {
                    failAd(this.adId)
                    configsGroup = AConfigsGroup(ConfigsGroup(), isDefault = true)
                    listener?.onNoAd("请求失败")
                }
            }
        }
    }

    private fun realLoad(
        activity: Activity,
        weightMap: LinkedHashMap<String, Int>,
        listener: RewardListener?
    ) {
        prepareLoad()
        // Empty when the fetched config listed no SDK or none of its SDKs had a provider.
        if (providerMap.isEmpty()) {
            cancelTimeout()
            failAd(adId)
            listener?.onNoAd("没有分配任何广告")
            return
        }
        // The weights pick one preferred SDK; a null choice becomes an empty string, which matches
        // no key in providerMap.
        currentProvider = ProviderSelector.select(adRewardKey, weightMap) ?: ""
        // Every provider is still loaded, each under its own launch keyed by SDK name, so the
        // preferred one is not the only request.
        for ((id, provider) in providerMap) {
            launch(id) {
                loadProviderAd(activity, weightMap, provider, id, listener)
            }
        }
    }

    private fun loadProviderAd(
        activity: Activity,
        weightMap: LinkedHashMap<String, Int>,
        provider: AdProvider,
        id: String,
        listener: RewardListener?
    ) {
        // currentListener is reassigned for each provider, so it always refers to the most recently
        // started request.
        currentListener = WaterfallListener(listener, id, provider, activity, weightMap)
        // Calling toString on a missing entry would give the text null, but each launched id comes
        // from providerMap, whose keys were added to rewardAdIds in the same loop.
        provider.loadRewardAd(
            activity,
            id,
            rewardAdIds[id].toString(),
            adRewardKey,
            currentListener as RewardListener
        )
    }

}
