/*
 * Loads a banner ad by fetching a remote config for a placement id, keeping only entries whose sdk
 * has a registered provider, then starting every kept provider through the base helper's launch so
 * each shows into the same container. Both entry points reset the per-request maps and the base
 * helper's state before the fetch. The fetch callback cancels the timeout and is dropped once a
 * timeout has been reported. Failures and timeouts reach the listener through onNoAd, are recorded
 * with failAd, and replace configsGroup with an empty group flagged true.
 */
package app.ad.reward

import android.app.Activity
import android.view.ViewGroup
import ad.listener.BannerListener
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import app.ad.manager.AdProvider
import app.nebulae.repository.NebulaeRepository
import app.util2.Logger
import app.util2.ProviderSelector
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

class BannerAdHelper : BaseAdHelper() {

    /**
     * Keyed by sdk name and replaced with a fresh map at the start of every request, so it only
     * holds providers from the latest config.
     */
    lateinit var providers: LinkedHashMap<String, AdProvider>
    lateinit var providerCache: LinkedHashMap<String, AdProvider>
    lateinit var bannerIds: LinkedHashMap<String, String>
    lateinit var adId: String
    var configsGroup: AConfigsGroup? = null
    /**
     * Reset to false at the start of every request.
     */
    var loaded = false
    val mConfigsGroup get() = configsGroup
    val mProviderConfigsGroup get() = providers
    val mLoadSuccess get() = providerCache
    val mAdId get() = adId

    private var listener: BannerListener? = null
    var adAlias = ""

    /**
     * Must run only after loadAndShow or showAd, because providers is lateinit and is first
     * assigned there.
     */
    fun destroyProviders() {
        providers.forEach {
            it.value.destroy()
        }
    }

    /**
     * Reads the placement id from AdConfig2.adIdMap under "ad_banner" and stores an empty string
     * when the key is missing, before any check runs.
     */
    fun loadAndShow(activity: Activity, container: ViewGroup, listener: BannerListener? = null) {
        this.listener = listener

        providers = LinkedHashMap()
        bannerIds = LinkedHashMap()
        providerCache = LinkedHashMap()
        loaded = false
        // 获取广告位id
        adId = AdConfig2.adIdMap["ad_banner"] ?: ""
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (AdConfig2.adIdMap["ad_banner"].isNullOrEmpty()) {
            Logger.error("请添加Banner广告的广告位id")
            listener?.onNoAd("Banner广告的广告位id为空")
            return
        }
        // Weight per sdk, handed to ProviderSelector to pick the alias.
        var ratioMap = LinkedHashMap<String, Int>()
        // Runs before the fetch so that isTimedOut in the callback only reflects this request.
        resetState()
        NebulaeRepository.instance.fetchConfig(adId) { configsGroup ->
            cancelTimeout()
            // The fetch callback can arrive after onRequestTimeout has already reported a timeout;
            // without this check the listener would get a second onNoAd or a late show.
            if (isTimedOut()) {
                // 已结束（如已超时）则忽略本次结果
                return@fetchConfig
            }
            when (configsGroup) {
                is ConfigsGroup -> {
                    this.configsGroup = AConfigsGroup(configsGroup, false)
                    // An entry whose sdk has no registered provider gets no weight, position or
                    // provider; with entries A weight 3 and unregistered B weight 5, ratioMap ends
                    // as {A=3}. A repeated sdk overwrites the earlier entry's weight and position.
                    configsGroup.forEach {
                        val provider = AdProviderManager.getProvider(it.sdk)
                        if (provider != null) {
                            ratioMap[it.sdk] = it.weight
                            bannerIds[it.sdk] = it.position
                            providers[it.sdk] = provider
                        }
                    }
                    realShow(activity, "ad_banner", ratioMap, container, listener)
                }
                else -> {
                    // Any fetch result that is not a ConfigsGroup counts as a failure, and its
                    // string form goes into the message.
                    failAd(adId)
                    this.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onNoAd("请求失败:  $configsGroup")
                }
            }
        }
    }

    /**
     * Runs the base timeout handling first, then reports the same failure state as a failed fetch.
     */
    override fun onRequestTimeout() {
        super.onRequestTimeout()
        failAd(adId)
        configsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onNoAd("请求超时")
    }

    /**
     * Same flow as loadAndShow but with a caller-supplied id; an empty id also cancels the
     * timeout.
     */
    fun showAd(activity: Activity, container: ViewGroup, adId: String, listener: BannerListener? = null) {
        this.listener = listener
        this.adId = adId
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (this.adId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            cancelTimeout()
            return
        }
        val ratioMap = LinkedHashMap<String, Int>()

        loaded = false
        providers = LinkedHashMap()
        bannerIds = LinkedHashMap()
        providerCache = LinkedHashMap()

        resetState()
        NebulaeRepository.instance.fetchConfig(this.adId) { configsGroup ->
            cancelTimeout()
            if (isTimedOut()) {
                // 已结束（如已超时）则忽略本次结果
                return@fetchConfig
            }
            when (configsGroup) {
                is ConfigsGroup -> {
                    this.configsGroup = AConfigsGroup(configsGroup, false)
                    configsGroup.forEach {
                        val provider = AdProviderManager.getProvider(it.sdk)
                        if (provider != null) {
                            ratioMap[it.sdk] = it.weight
                            bannerIds[it.sdk] = it.position
                            providers[it.sdk] = provider
                        }
                    }
                    realShow(activity, "ad_banner", ratioMap, container, listener)
                }
                else -> {
                    failAd(this.adId)
                    this.configsGroup = AConfigsGroup(ConfigsGroup(), true)
                    listener?.onNoAd("请求失败:  $configsGroup")
                }
            }
        }
    }

    /**
     * Needs providers, bannerIds and ratioMap filled by the fetch callback of the same request.
     */
    private fun realShow(
        activity: Activity,
        adAlias: String,
        ratioMap: LinkedHashMap<String, Int>,
        container: ViewGroup,
        listener: BannerListener? = null) {
        prepareLoad()
        // With no usable provider the timeout is cancelled here, because no provider callback will
        // end the request.
        if (providers.isEmpty()) {
            cancelTimeout()
            failAd(adId)
            listener?.onNoAd("没有分配任何广告")
        } else {
            // The adAlias passed on to showProvider below is the parameter, which shadows this
            // property.
            this.adAlias = ProviderSelector.select("ad_banner", ratioMap) ?: ""

            // Every provider is started, not only the one ProviderSelector picked; each launch is
            // keyed by sdk name.
            providers.forEach {
                // 每个平台在单独的协程中展示
                launch(it.key) {
                    // bannerIds is filled together with providers, so the key is present for every
                    // entry here.
                    showProvider(activity, it.key, it.value, adAlias, bannerIds[it.key].toString(), ratioMap, container, listener)
                }
            }
        }
    }

    /**
     * Each call replaces the shared currentListener, so with several providers the field ends up
     * holding the last one registered.
     */
    private fun showProvider(
        activity: Activity,
        adProviderType: String,
        adProvider: AdProvider,
        adType: String,
        bannerAdPlaceId: String,
        map: LinkedHashMap<String, Int>,
        bannerContainer: ViewGroup,
        bannerListener: BannerListener? = null) {
        // 注册回调
        currentListener = BannerShowAction(bannerListener, this, adProviderType, adProvider, bannerContainer, map, adType)

        // Every provider reports through currentListener; the cast requires the base helper's
        // listener to implement BannerListener.
        adProvider.show(activity, adProviderType, adType, bannerAdPlaceId, bannerContainer, currentListener as BannerListener)
    }
}
