/*
 * Loads a splash ad for one alias id through a shared singleton: it checks that the ad SDK is
 * initialised and an id exists, fetches the provider config, keeps only SDKs the registry knows,
 * picks one by weight and launches a load for every kept provider. Per-request state lives in the
 * object's maps and flags, so a new request overwrites the previous one. resetState must run
 * before fetchConfig, and the fetch callback drops any result that arrives after onTimeout has
 * fired. Every failure path ends in listener.onNoAd with a reason string.
 */
package app.ad.reward

import android.app.Activity
import android.view.ViewGroup
import app.ad.manager.AdProvider
import ad.listener.SplashListener
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import app.nebulae.repository.NebulaeRepository
import app.util2.ProviderSelector
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup

object SplashAdHelper : BaseAdHelper() {
    val instance get() = this
    /**
     * Replaced on every fetch outcome: the flag is false only on success and true on failure or
     * timeout, and reading it before any outcome throws because it is lateinit.
     */
    lateinit var adConfigsGroup: AConfigsGroup

    /**
     * After the base timeout handling, records a failure for the current aliasId, stores an empty
     * failed group and tells the listener.
     */
    override fun onTimeout() {
        super.onTimeout()
        failAd(aliasId)
        adConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
        listener?.onNoAd("请求超时")
    }

    var listener: SplashListener? = null
    var aliasId = ""
    var splashKey = "ad_splash"

    var shown = false

    var selectedSdk = ""

    val adapters = mutableMapOf<String, AdProvider>()

    val pendingAdapters = mutableMapOf<String, AdProvider>()

    /**
     * Holds each kept SDK's position, read by loadAdapter.
     */
    private val positions = mutableMapOf<String, String>()

    /**
     * True where the config's cancel_shake is 1; only loadSplash writes it and nothing in this
     * object clears it.
     */
    val cancelShakeMap = mutableMapOf<String, Boolean>()

    fun loadSplash(activity: Activity, container: ViewGroup, listener: SplashListener? = null) {
        this.listener = listener
        // An id missing from adIdMap becomes "", which the empty check below reports.
        aliasId = AdConfig2.adIdMap["ad_splash"] ?: ""

        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }

        // Reset only once initialisation is confirmed.
        shown = false


        if (aliasId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            return
        }


        // Insertion-ordered so the selector sees SDKs in config order.
        val weights = linkedMapOf<String, Int>()

        pendingAdapters.clear()
        adapters.clear()
        positions.clear()

        // Clears the cancelled and expired flags from the previous request before the config fetch
        // starts.
        resetState()
        NebulaeRepository.instance.fetchConfig(aliasId) { configsGroup ->
            cancelTimeout()
            if (isTimedOut()) return@fetchConfig  // 已超时，不再处理
            // Any result that is not a ConfigsGroup counts as a failed fetch.
            if (configsGroup is ConfigsGroup) {
                adConfigsGroup = AConfigsGroup(configsGroup, false)
                for (config in configsGroup) {
                    // SDKs without a registered provider are skipped entirely: they get no weight,
                    // position or adapter.
                    AdProviderManager.getProvider(config.sdk)?.let {
                        weights[config.sdk] = config.weight
                        positions[config.sdk] = config.position
                        cancelShakeMap[config.sdk] = config.cancel_shake == 1
                        adapters.put(config.sdk, it)
                    }
                }
                loadAdapters(activity, weights, container, listener)
            } else {
                failAd(aliasId)
                adConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }

    }

    /**
     * Same flow with a caller-supplied alias id, but cancelShakeMap is not filled here, so shake
     * comes from whatever entries an earlier loadSplash left.
     */
    fun loadSplashAlias(activity: Activity, aliasId: String, container: ViewGroup, listener: SplashListener? = null) {
        this.aliasId = aliasId
        this.listener = listener

        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        shown = false

        if (this.aliasId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            return
        }

        val weights = linkedMapOf<String, Int>()

        pendingAdapters.clear()
        adapters.clear()
        positions.clear()

        resetState()
        NebulaeRepository.instance.fetchConfig(this.aliasId) { configsGroup ->
            cancelTimeout()
            if (isTimedOut()) return@fetchConfig  // 已超时，不再处理
            if (configsGroup is ConfigsGroup) {
                adConfigsGroup = AConfigsGroup(configsGroup, false)
                for (config in configsGroup) {
                    AdProviderManager.getProvider(config.sdk)?.let {
                        weights[config.sdk] = config.weight
                        positions[config.sdk] = config.position
                        adapters.put(config.sdk, it)
                    }
                }
                loadAdapters(activity, weights, container, listener)
            } else {
                failAd(this.aliasId)
                adConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }

    }

    private fun loadAdapters(
        activity: Activity,
        weights: LinkedHashMap<String, Int>,
        group: ViewGroup,
        listener: SplashListener? = null
    ) {
        prepareLoad()
        // For example, a config listing two SDKs where neither is registered leaves adapters empty
        // and ends here.
        if (adapters.isEmpty()) {
            cancelTimeout()
            failAd(aliasId)
            listener?.onNoAd("没有分配任何广告")
            return
        }

        // A null choice from the selector leaves selectedSdk as "".
        selectedSdk = ProviderSelector.select(splashKey, weights) ?: ""

        // Every kept adapter is launched, not only the selected one, with each launch keyed by its
        // SDK name.
        for ((key, value) in adapters) {
            launch(key) { loadAdapter(activity, weights, group, key, value, cancelShakeMap[key], listener = listener) }
        }

    }

    private fun loadAdapter(
        activity: Activity,
        weights: LinkedHashMap<String, Int>,
        group: ViewGroup, key: String, it: AdProvider,
        shake: Boolean?,
        listener: SplashListener? = null
    ) {
        // currentListener is replaced on every call, so only the most recently launched adapter's
        // listener is reachable through it.
        currentListener = SplashProviderCallback(listener, weights, group, key, it)
        // A missing entry turns into the string "null" here.
        val pos = positions[key].toString()
        it.loadSplashAd(activity, key, splashKey, pos, shake, currentListener as SplashListener)
    }
}
