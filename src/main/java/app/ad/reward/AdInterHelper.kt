package app.ad.reward

import android.app.Activity
import ad.listener.BaseListener
import ad.listener.InterListener
import ad.registry.AdProviderManager
import ad.registry.AdConfig2
import app.ad.manager.AdProvider
import app.nebulae.repository.NebulaeRepository
import app.util2.Logger
import app.util2.ProviderSelector
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

/**
 * 插屏广告加载
 * 插屏广告获取配置后，将对应的配置内的id提供给相应的组件去处理
 */
object AdInterHelper : BaseAdHelper() {
    /**
     * Kept on the object so onTimeout can report to the caller of the most recent load; it is
     * assigned before the early checks, so it is replaced even when a load returns at once.
     */
    var listener: BaseListener? = null
    /**
     * Filled from ProviderSelector.merge over the per-SDK weights; an empty string when merge
     * returns null.
     */
    var selectedSdk = ""
    var adType = "ad_inter"
    var adId = ""
    /**
     * These three maps are created anew at the start of each load, so reading them, or
     * mProviderConfigsGroup, before the first load throws UninitializedPropertyAccessException.
     */
    lateinit var providerConfigs: LinkedHashMap<String, AdProvider>
    lateinit var interAdIds: LinkedHashMap<String, String>
    lateinit var mLoadSuccess: LinkedHashMap<String, AdProvider>
    var loadedAd: AdProvider? = null
    var configsGroup: AConfigsGroup? = null
    val mConfigsGroup get() = configsGroup
    val mProviderConfigsGroup get() = providerConfigs

    var configsLoaded = false


    /**
     * Calls resume on the held ad before dropping the reference; a no-op when nothing is held.
     */
    fun release() {
        loadedAd?.resume()
        loadedAd=null
    }

    /**
     * Marks the current adId failed, stores an empty group flagged true (as the failed-request
     * path does) and reports the timeout.
     */
    override fun onTimeout() {
        super.onTimeout()
        failAd(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onNoAd("请求超时")
    }

    /**
     * 由conf配置的插屏广告id加载
     */
    fun loadInterAd(activity: Activity, listener: InterListener? = null) {
        AdInterHelper.listener = listener
        // A missing "ad_inter" key becomes an empty string, which the check below rejects.
        adId = AdConfig2.adIdMap["ad_inter"] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (adId.isNullOrEmpty()) {
            Logger.error("请添加插屏广告的广告位id")
            listener?.onNoAd("插屏广告的广告位id为空")
            return
        }
        // Fresh maps per call keep entries from an earlier load from leaking into this one.
        configsLoaded = false
        providerConfigs = LinkedHashMap()
        interAdIds = LinkedHashMap()
        mLoadSuccess = LinkedHashMap()
        val weightMap = LinkedHashMap<String, Int>()


        // The timer is reset before the fetch; the callback cancels it and then drops late
        // results, because onTimeout has already sent onNoAd for this request.
        resetState()
        NebulaeRepository.instance.fetchConfig(adId) {
            cancelTimeout()
            if (isTimedOut()) {
                return@fetchConfig
            }
            if (it is ConfigsGroup) {
                configsGroup = AConfigsGroup(it, false)
                for (conf in it) {
                    val sdkId = conf.sdk

                    // Only SDKs with a registered provider are kept: configs for A (registered)
                    // and B (not) leave weightMap as {A: weight}. A repeated SDK overwrites its
                    // earlier weight and position.
                    val provider = AdProviderManager.getProvider(sdkId)
                    if (provider != null) {
                        weightMap[sdkId] = conf.weight
                        interAdIds[sdkId] = conf.position
                        /**
                         * 只是查看是否存在该组件，广告id从conf中获取
                         */
                        providerConfigs[sdkId] = provider

                    }
                }
                loadProviders(activity, weightMap, listener)
            } else {
                failAd(adId)
                configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }

    }

    /**
     * Same flow as loadInterAd, but the ad id comes from the caller and is stored before the
     * initialization check.
     */
    fun loadInterAdById(activity: Activity, adId: String, listener: InterListener? = null) {
        AdInterHelper.adId = adId
        AdInterHelper.listener = listener
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (adId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            return
        }
        configsLoaded = false
        providerConfigs = LinkedHashMap()
        interAdIds = LinkedHashMap()
        mLoadSuccess = LinkedHashMap()
        resetState()
        val weightMap = LinkedHashMap<String, Int>()

        NebulaeRepository.instance.fetchConfig(adId) {
            cancelTimeout()
            if (isTimedOut()) {
                return@fetchConfig
            }
            if (it is ConfigsGroup) {
                configsGroup = AConfigsGroup(it, false)
                for (conf in it) {
                    val sdkId = conf.sdk

                    val provider = AdProviderManager.getProvider(sdkId)
                    if (provider != null) {
                        weightMap[sdkId] = conf.weight
                        interAdIds[sdkId] = conf.position
                        /**
                         * 只是查看是否存在该组件，广告id从conf中获取
                         */
                        providerConfigs[sdkId] = provider

                    }
                }
                loadProviders(activity, weightMap, listener)
            } else {
                failAd(AdInterHelper.adId)
                configsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }

    }

    /**
     * Runs once the config is parsed and starts one load per matched provider.
     */
    private fun loadProviders(
        activity: Activity, weightMap: LinkedHashMap<String, Int>,
        listener: InterListener?
    ) {
        prepareLoad()
        // When no config matched a registered provider, the timer is stopped and the request fails
        // here, so no load is launched.
        if (providerConfigs.isEmpty()) {
            cancelTimeout()
            failAd(adId)
            listener?.onNoAd("没有分配任何广告")
            return
        }
        selectedSdk = ProviderSelector.merge(adType, weightMap) ?: ""

        // Providers are launched in config order, since LinkedHashMap keeps insertion order; each
        // launch is keyed by its SDK name.
        for ((sdk, provider) in providerConfigs.entries) {
            launch(sdk) {
                loadProviderAd(
                    activity,
                    interAdIds[sdk] ?: "",
                    weightMap,
                    provider,
                    sdk,
                    listener
                )
            }

        }
    }


    /**
     * The caller's listener is wrapped with the SDK name, provider and weights, and the conf
     * position is passed as the real ad id, an empty string if absent.
     */
    private fun loadProviderAd(
        activity: Activity, realId: String,
        weightMap: LinkedHashMap<String, Int>,
        provider: AdProvider,
        sdk: String,
        listener: InterListener?
    ) {
        // currentListener is replaced on each call, so after the loop it refers to the listener of the
        // last launched provider.
        currentListener = InterProviderStateListener(listener, sdk, provider, weightMap)
        provider.loadInterstitialAd(activity, sdk, "ad_inter", realId, (currentListener as InterListener))
    }

    /**
     * Does nothing if no ad is held.
     */
    fun showAd(activity: Activity) {
        loadedAd?.init(activity)
    }
}
