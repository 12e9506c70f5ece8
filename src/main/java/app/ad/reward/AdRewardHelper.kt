/*
 * Loads a rewarded ad across several ad SDK providers. loadReward looks up the slot id in
 * AdConfig2.adIdMap under "ad_reward", while loadRewardById is given the id directly. If
 * NebulaeManager is initialized, both reset per-load state and fetch a config group from
 * NebulaeRepository; the callback keeps only entries whose sdk has a registered provider, then
 * realLoad picks selectedSdk and starts loadProvider for each kept sdk. Outcomes reach the caller
 * through onNoAd or the per-provider listener, and all load state lives in this singleton, so a
 * new load replaces the previous one's maps and listener.
 */
package app.ad.reward

import android.app.Activity
import ad.listener.BaseListener
import ad.listener.RewardListener
import app.ad.manager.AdProvider
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import app.nebulae.repository.NebulaeRepository
import app.util2.Logger
import app.util2.ProviderSelector
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

object AdRewardHelper : BaseAdHelper() {
     /**
      * Keyed by sdk, so if one config lists an sdk twice, the later entry's provider, weight and
      * position win; it is lateinit, so reading providerConfigsGroup before any load has started
      * throws UninitializedPropertyAccessException.
      */
     private lateinit var mProviderConfigsGroup: LinkedHashMap<String, AdProvider>
     /**
      * Recreated empty on every load; nothing in this object adds to it.
      */
     lateinit var loadedProviders: java.util.LinkedHashMap<String, AdProvider>
     /**
      * Holds sdk to position and is filled in the same loop as mProviderConfigsGroup, so every
      * provider key has a position here.
      */
     private lateinit var mRewardAdId: java.util.LinkedHashMap<String, String>
    var rewardProvider: AdProvider? = null
    lateinit var configsGroup: AConfigsGroup
    /**
     * Set back to false at the start of each load that passes the id check.
     */
    var finished: Boolean = false
    private var rewardListener: BaseListener? = null
    var selectedSdk: String = ""
     /**
      * Serves as the adIdMap key, the strategy key given to MergeHelper.merge, and the ad type
      * passed to each provider.
      */
     private var adTypeKey: String = "ad_reward"
     var adId: String = ""
    val providerConfigsGroup get() = mProviderConfigsGroup
    val selectStrategy get() = adTypeKey

    fun releaseRewardAd() {
        rewardProvider?.resume()
        rewardProvider = null
    }

    fun showReward(activity: Activity) {
        rewardProvider?.isAvailable(activity)
    }

    fun loadReward(activity: Activity, listener: RewardListener? = null) {
        this.rewardListener = listener
        // A missing map entry becomes an empty id, which is rejected below only when
        // NebulaeManager is initialized.
        adId = AdConfig2.adIdMap[adTypeKey] ?: ""
        if (NebulaeManager.isInitialized()) {
            if (adId.isEmpty()) {
                Logger.error("请添加激励广告的广告位id")
                listener?.onNoAd("激励广告的广告位id为空")
                return
            }
            this.finished = false
            // The maps are recreated before the fetch so the callback fills fresh ones rather than
            // adding to the previous load's entries.
            mProviderConfigsGroup = LinkedHashMap()
            loadedProviders = LinkedHashMap()
            mRewardAdId = LinkedHashMap()
            val mRatioMap = LinkedHashMap<String, Int>()
            resetState()
            NebulaeRepository
                .fetchConfig(adId) { configsGroupBean: Any ->
                    cancelTimeout()
                    // The config may arrive after the timer fired; onTimeout has already reported
                    // failure, so the late result is dropped to avoid a second onNoAd.
                    if (isTimedOut()) return@fetchConfig
                    // Any result that is not a ConfigsGroup counts as a failed request.
                    if (configsGroupBean is ConfigsGroup) {
                        configsGroup = AConfigsGroup(
                            configsGroupBean,
                            false
                        )
                        // Example: entries A (weight 3), B (weight 1) and C with no registered
                        // provider give a ratio map of {A=3, B=1}; C is dropped.
                        for (adConfig in configsGroupBean) {
                            val provider = AdProviderManager.getProvider(adConfig.sdk)
                            if (provider != null) {
                                mRatioMap[adConfig.sdk] = adConfig.weight
                                mRewardAdId[adConfig.sdk] = adConfig.position
                                mProviderConfigsGroup[adConfig.sdk] = provider
                            }
                        }
                        realLoad(activity, mRatioMap, listener)
                    } else {
                        failAd(adId)
                        configsGroup = AConfigsGroup(ConfigsGroup(), true)
                        listener?.onNoAd("请求失败")
                    }
                }
            return
        }
        listener?.onNoAd("星云广告未初始化")
    }

    fun loadRewardById(
        activity: Activity,
        adId: String,
        listener: RewardListener? = null
    ) {
        // Assigned before the initialization check, so even a call that fails replaces the adId
        // and listener that onTimeout later uses.
        this.adId = adId
        this.rewardListener = listener
        if (NebulaeManager.isInitialized()) {
            if (this.adId.isEmpty()) {
                listener?.onNoAd("未配置对应的广告ID")
            } else {
                finished = false
                mProviderConfigsGroup = LinkedHashMap()
                loadedProviders = LinkedHashMap()
                mRewardAdId = LinkedHashMap()
                resetState()
                val mRatioMap = LinkedHashMap<String, Int>()
                NebulaeRepository
                    .fetchConfig(this.adId) { configsGroupBean: Any ->
                        cancelTimeout()
                        // Same late-result drop as in loadReward, which keeps onNoAd from being
                        // reported twice.
                        if (isTimedOut()) return@fetchConfig
                        if (configsGroupBean is ConfigsGroup) {
                            configsGroup = AConfigsGroup(
                                configsGroupBean,
                                false
                            )
                            for (adConfig in configsGroupBean) {
                                val provider = AdProviderManager.getProvider(adConfig.sdk)
                                if (provider != null) {
                                    mRatioMap[adConfig.sdk] = adConfig.weight
                                    mRewardAdId[adConfig.sdk] = adConfig.position
                                    mProviderConfigsGroup[adConfig.sdk] = provider
                                }
                            }
                            realLoad(activity, mRatioMap, listener)
                        } else {
                            failAd(this.adId)
                            configsGroup = AConfigsGroup(ConfigsGroup(), true)
                            listener?.onNoAd("请求失败")
                        }
                    }
            }
        } else {
            listener?.onNoAd("星云广告未初始化")
        }
    }

    private fun realLoad(
        activity: Activity,
        ratioMap: LinkedHashMap<String, Int>,
        listener: RewardListener?
    ) {
        prepareLoad()
        // Empty when every configured sdk lacked a registered provider or the group had no
        // entries.
        if (mProviderConfigsGroup.isEmpty()) {
            // Cancels the timer so onTimeout cannot report a second onNoAd after this one.
            cancelTimeout()
            // 没有任何广告
            failAd(adId)
            listener?.onNoAd("没有分配任何广告")
            return
        }
        // Becomes an empty string when merge returns null.
        selectedSdk = ProviderSelector.MergeHelper.merge(adTypeKey, ratioMap) ?: ""
        // Every kept provider is started, not just selectedSdk, and each one runs through launch
        // keyed by its sdk.
        for ((k, v) in mProviderConfigsGroup) {
            launch(k) {
                loadProvider(activity, ratioMap, v, k, listener)
            }
        }
    }

    private fun loadProvider(
        context: Activity, providerWeightMap: LinkedHashMap<String, Int>,
        provider: AdProvider, sdk: String,
        rewardListener: RewardListener?
    ) {
        // Overwritten on each call, so it ends up holding the listener of the last provider
        // started.
        currentListener = RewardProviderStateListener(
            rewardListener, sdk, provider, providerWeightMap
        )
        val position = mRewardAdId.get(sdk).toString()
        provider.showInterstitialAd(context, sdk, position, adTypeKey, currentListener as RewardListener )
    }

    /**
     * Uses the stored rewardListener because the timer has no caller listener of its own, and
     * reports the same failure state as a failed fetch.
     */
    override fun onTimeout() {
        super.onTimeout()
        failAd(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        rewardListener?.onNoAd("请求超时")
    }
}
