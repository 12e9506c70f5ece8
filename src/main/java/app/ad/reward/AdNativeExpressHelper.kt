/*
 * Loads native express feed ads for one ad placement and hands the results to a NativeAdListener.
 * A request sets the placement id, checks that the SDK is initialized and the id is set, and
 * rebuilds the per-request maps. It then fetches the placement config from NebulaeRepository and
 * keeps only the entries whose sdk has a registered provider. After that it starts one load per
 * provider through launch, and each load gets a ForwardingAdListener built with this helper, the
 * weight map and its provider type. Every failure path ends in onNoAd; the companion renders and
 * releases individual ads.
 */
package app.ad.reward

import android.app.Activity
import android.view.ViewGroup
import app.ad.manager.AdProvider
import cn.briletia.core.base.view.AdViewFactory
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import ad.listener.NativeAdListener
import cn.briletia.core.manager.NebulaeManager
import app.nebulae.repository.NebulaeRepository
import cn.briletia.core.nebulae.model.bean.AConfigsGroup
import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.model.bean.Tracker
import app.util2.Logger
import app.util2.ProviderSelector
import java.lang.ref.WeakReference

class AdNativeExpressHelper(activity: Activity) : BaseHelper() {

    /**
     * Held weakly so the helper does not keep the activity alive; getExpressListForMap
     * dereferences it with !!, so the activity must still be reachable when a load starts.
     */
    private var mActivity: WeakReference<Activity> = WeakReference(activity)
    var mAlias: String = "ad_native_express"
    private var mAdId = ""
    private var firstAdProviderType = ""
    /**
     * Used when a config entry's number is zero or negative.
     */
    private val defaultAdCount = 1

    /**
     * These lateinit members are created by getExpressList only after its early checks pass;
     * reading them before any such call throws UninitializedPropertyAccessException, and a request
     * that fails the checks keeps the previous request's contents.
     */
    private lateinit var mRatioMap: LinkedHashMap<String, Int>
    private lateinit var mProviderConfigsGroup: LinkedHashMap<String, AdProvider>
    /**
     * Keyed by sdk. In both overloads a position is stored whenever a provider is stored, so every
     * key of mProviderConfigsGroup has an entry here, which the !! in getDataForProvider relies
     * on.
     */
    private lateinit var mNativeExpressId: LinkedHashMap<String, String>
    private lateinit var mLoadSuccessData: LinkedHashMap<String, List<NebulaeNativeAd>?>
    /**
     * Assigned on success, on fetch failure and on timeout; the flag passed to AConfigsGroup is
     * false only when a config actually arrived.
     */
    private lateinit var mConfigsGroup: AConfigsGroup
    private lateinit var mNumber: LinkedHashMap<String, Int>
    private var clickAd: Tracker? = null
    private var isLoad = false
    private lateinit var mAdList: ArrayList<NebulaeNativeAd>
    private var mListener: NativeAdListener? = null
    internal val adList get() = mAdList
    /**
     * Delegating to a property reference makes reads and writes of these internal names go
     * straight to the private fields, so other classes in the module share the same state.
     */
    internal var exposedTracker by this::clickAd
    internal val configsGroup get() = mConfigsGroup
    internal var dataForProvider by this::firstAdProviderType
    internal val providerConfigsGroup get() = mProviderConfigsGroup
    internal val loadSuccessData get() = mLoadSuccessData
    internal var isLoadFinished by this::isLoad
    internal val adId get() = mAdId

    companion object {
        fun destroyAdList(ads: List<NebulaeNativeAd>?) {
            if (ads == null || ads.isEmpty()) return
            ads.forEach { destroyAd(it) }
        }

        /**
         * Passes the ad's advertising object to release on every registered provider, not only the
         * one named by adProviderType.
         */
        fun destroyAd(ad: NebulaeNativeAd?) {
            if (ad == null) return
            for ((sdk, _) in AdProviderManager.Providers) {
                AdProviderManager.getProvider(sdk)?.release(ad.advertising)
            }
        }

        /**
         * Anything other than a NebulaeNativeAd, or a null parent, leaves the parent untouched.
         * Otherwise the parent is cleared before the validity check, so an ad that its provider
         * reports invalid, or whose type has no provider, leaves it empty.
         */
        fun renderAdView(obj: Any?, parent: ViewGroup?) {
            if (obj is NebulaeNativeAd) {
                if (parent == null) return
                val factory = AdViewFactory()
                parent.removeAllViews()
                val ad = obj
                if (AdProviderManager.getProvider(ad.adProviderType)?.isValid(ad.advertising) == true) {
                    factory.createRenderer(ad.adProviderType).render(ad.adProviderType, ad, parent)
                }
            }
        }
    }

    /**
     * Uses the stored mListener because no listener is passed here; a config that arrives later is
     * ignored by the isTimedOut check in the fetch callback.
     */
    override fun onConfigTimeout() {
        super.onConfigTimeout()

        failAd(mAdId)
        mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
        mListener?.onNoAd("请求失败")
    }

    /**
     * Needs a prior getExpressList call; the list is emptied after release so a second call does
     * not release the same ads again.
     */
    fun destroyAllExpressAd() {
        destroyAdList(mAdList)
        mAdList.clear()
    }

    /**
     * When no provider is usable, the pending timeout is cancelled so onConfigTimeout does not
     * report a second failure. Otherwise the type picked by ProviderSelector.merge from the
     * weights is stored (an empty string when it returns null), prepareLoad runs, and one load is
     * launched per provider in config order.
     */
    private fun getDataForProvider(listener: NativeAdListener? = null) {
        if (mProviderConfigsGroup.isEmpty()) {
            cancelTimeout()
            failAd(mAdId)
            listener?.onNoAd("没有分配任何广告")
            return
        }
        val adProviderType = ProviderSelector.merge(mAlias, mRatioMap)
        firstAdProviderType = adProviderType ?: ""
        prepareLoad()
        mProviderConfigsGroup.forEach { (key, value) ->
            launch(key) {
                getExpressListForMap(mRatioMap, key, mNativeExpressId[key]!!, value, listener)
            }
        }
    }

    private fun getExpressListForMap(
        ratioMap: LinkedHashMap<String, Int>,
        adProviderType: String,
        adProviderId: String,
        adProvider: AdProvider,
        listener: NativeAdListener? = null
    ) {
        // For example, number 3 requests 3 ads, while a missing entry or number 0 falls back to 1.
        val number = mNumber[adProviderType] ?: 0
        val adCount = if (number > 0) number else defaultAdCount
        // The listener is replaced on each call, so when several providers load, currentListener
        // is whichever was set last before loadFeedAd reads it.
        currentListener = ForwardingAdListener(listener, this, ratioMap, adProviderType)
        adProvider.loadFeedAd(mActivity.get()!!, adProviderType, mAlias, adProviderId, adCount, currentListener as NativeAdListener)
    }

    /**
     * mAdId is taken from AdConfig2.adIdMap via mAlias before the checks, so failAd and
     * onConfigTimeout report the current placement even on early exits.
     */
    fun getExpressList(listener: NativeAdListener? = null) {
        this.mListener = listener
        mAdId = AdConfig2.adIdMap[mAlias]?:""
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (AdConfig2.adIdMap[mAlias].isNullOrEmpty()) {
            Logger.error("请添加信息流广告的广告位id")
            listener?.onNoAd("信息流广告的广告位id为空")
            return
        }
        // State is reset before resetState and the fetch so that callbacks of this request only
        // see its own maps and flags.
        clickAd = null
        isLoad = false
        mProviderConfigsGroup = LinkedHashMap()
        mNativeExpressId = LinkedHashMap()
        mLoadSuccessData = LinkedHashMap()
        mNumber = LinkedHashMap()
        mRatioMap = LinkedHashMap()
        mAdList = arrayListOf()
        resetState()
        NebulaeRepository.instance.fetchConfig(mAdId) { configsGroup ->
            cancelTimeout()
            // A config that arrives after the timeout has already fired is dropped, since
            // onConfigTimeout has already reported failure and notified the listener.
            if (isTimedOut()) return@fetchConfig
            // 接口请求成功。
            if (configsGroup is ConfigsGroup) {
                this.mConfigsGroup = AConfigsGroup(configsGroup, false)
                // Entries without a registered provider are skipped; a repeated sdk overwrites
                // earlier values but keeps its first position in iteration order.
                configsGroup.forEach { it ->
                    val provider = AdProviderManager.getProvider(it.sdk)
                    if (provider != null) {
                        mRatioMap[it.sdk] = it.weight
                        mNumber[it.sdk] = it.number
                        mNativeExpressId[it.sdk] = it.position
                        mProviderConfigsGroup[it.sdk] = provider
                    }
                }
                getDataForProvider(listener)
            } else {
                failAd(mAdId)
                this.mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }
    }

    /**
     * Same flow with an explicit id. Positions are recorded for every sdk, even without a
     * provider, but only keys of mProviderConfigsGroup are ever loaded.
     */
    fun getExpressList(adId: String, listener: NativeAdListener? = null) {
        this.mListener = listener
        this.mAdId = adId
        if (!NebulaeManager.isInitialized()) {
            listener?.onNoAd("星云广告未初始化")
            return
        }
        if (this.mAdId.isEmpty()) {
            listener?.onNoAd("未配置对应的广告ID")
            return
        }
        clickAd = null
        isLoad = false
        mProviderConfigsGroup = LinkedHashMap()
        mNativeExpressId = LinkedHashMap()
        mLoadSuccessData = LinkedHashMap()
        mNumber = LinkedHashMap()
        mRatioMap = LinkedHashMap()
        mAdList = arrayListOf()
        resetState()
        NebulaeRepository.instance.fetchConfig(this.mAdId) { configsGroup ->
            cancelTimeout()
            if (isTimedOut()) return@fetchConfig
            // 接口请求成功。
            if (configsGroup is ConfigsGroup) {
                this.mConfigsGroup = AConfigsGroup(configsGroup, false)
                configsGroup.forEach { it ->
                    mNativeExpressId[it.sdk] = it.position
                    val adProvider = AdProviderManager.getProvider(it.sdk)
                    if (adProvider != null) {
                        mRatioMap[it.sdk] = it.weight
                        mNumber[it.sdk] = it.number
                        mProviderConfigsGroup[it.sdk] = adProvider
                    }
                }
                getDataForProvider(listener)
            } else {
                failAd(this.mAdId)
                this.mConfigsGroup = AConfigsGroup(ConfigsGroup(), true)
                listener?.onNoAd("请求失败")
            }
        }
    }
}
