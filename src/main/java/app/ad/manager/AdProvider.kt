package app.ad.manager

import ad.listener.BannerListener
import ad.listener.BaseListener
import ad.listener.InterListener
import ad.listener.NativeAdListener
import ad.listener.RewardListener
import ad.listener.SplashListener
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.util2.Logger
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * The base of every ad provider (one network's SDK). The helpers call the first group of members
 * (loadInterstitialAd, init, show, loadSplashAd, attachSplashToContainer, loadFeedAd, ...); each
 * hands over to the member the providers override, and a provider that does not serve a kind of
 * ad answers its load with onAdFailed. The notify and report helpers below pass a network's
 * events on to the listener of the request.
 */
abstract class AdProvider {

    // ---- interstitial ----

    open fun loadInterstitialAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) =
        loadAd(activity, adProviderType, alias, id, listener)

    /**
     * A load that no provider overrides ends in unsupported and is answered with a failure on the
     * main thread.
     */
    open fun loadAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) =
        unsupported(adProviderType, listener)

    /** Shows the loaded interstitial. */
    open fun init(activity: Activity) = showInterstitial(activity)

    open fun showInterstitial(activity: Activity) {
    }

    open fun destroyInterstitial() {
    }

    open fun release2() {
    }

    /** Drops the loaded interstitial or rewarded video. */
    open fun resume() {
        // Drops both kinds; a provider overrides whichever it holds, and the other stays a no-op.
        destroyInterstitial()
        release2()
    }

    // ---- rewarded video: arguments are (type, position id, alias) ----

    open fun showInterstitialAd(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) =
        loadRewardVideo(activity, adProviderType, id, alias, listener)

    /**
     * Goes through loadRewardVideoV2 and loadRewardVideoAd, while showInterstitialAd calls
     * loadRewardVideo directly, so only an override of loadRewardVideo serves both entries.
     */
    open fun loadRewardAd(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) =
        loadRewardVideoV2(activity, adProviderType, id, alias, listener)

    open fun loadRewardVideoV2(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) =
        loadRewardVideoAd(activity, adProviderType, id, alias, listener)

    open fun loadRewardVideoAd(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) =
        loadRewardVideo(activity, adProviderType, id, alias, listener)

    open fun loadRewardVideo(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) =
        unsupported(adProviderType, listener)

    /** Shows the loaded rewarded video. */
    open fun show(activity: Activity) {
        // The Boolean result is dropped here.
        showRewardVideo(activity)
    }

    open fun isAvailable(activity: Activity): Boolean = showRewardVideo(activity)

    open fun showRewardVideo(activity: Activity): Boolean = false

    // ---- splash ----

    open fun loadSplashAd(activity: Activity, adProviderType: String, alias: String, id: String, flag: Boolean?, listener: SplashListener) =
        unsupported(adProviderType, listener)

    /**
     * True only when a provider override put the splash in the container; the base answers false.
     */
    open fun attachSplashToContainer(container: ViewGroup): Boolean = showSplash(container)

    open fun showSplash(container: ViewGroup): Boolean = showSplashAd(container)

    open fun showSplashAd(container: ViewGroup): Boolean = false

    // ---- banner ----

    open fun show(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) =
        loadBannerAd(activity, adProviderType, alias, id, container, listener)

    open fun loadBannerAd(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) =
        loadAd(activity, adProviderType, alias, id, container, listener)

    /**
     * Overload of the interstitial loadAd, told apart by its container parameter.
     */
    open fun loadAd(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) =
        unsupported(adProviderType, listener)

    /** Puts the loaded banner in the container. */
    open fun removeView(container: ViewGroup) = showBanner(container)

    open fun showBanner(container: ViewGroup) = bindView(container)

    open fun bindView(container: ViewGroup) {
    }

    /**
     * Banner teardown: destroyBanner, then release with no arguments; release(value) is the feed
     * one.
     */
    open fun destroy() {
        destroyBanner()
        release()
    }

    open fun destroyBanner() {
    }

    open fun release() {
    }

    // ---- native express (feed) ----

    open fun loadFeedAd(activity: Activity, adProviderType: String, alias: String, id: String, count: Int, listener: NativeAdListener) =
        getNativeExpressAdList(activity, adProviderType, alias, id, count, listener)

    open fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, id: String, adCount: Int, listener: NativeAdListener) =
        unsupported(adProviderType, listener)

    /**
     * True only for an ad object this provider created, so the caller can find the provider that
     * must destroy it.
     */
    open fun isValid(ad: Any): Boolean = nativeExpressAdIsBelongTheProvider(ad)

    open fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = false

    open fun release(value: Any) = destroyNativeExpressAd(value)

    open fun destroyNativeExpressAd(adObject: Any) {
    }

    // ---- events of any kind of ad ----

    private fun unsupported(adProviderType: String, listener: BaseListener) {
        // Posted rather than called, so the listener is always answered on the main thread and
        // never inside the load call.
        main.post { notifyError(adProviderType, "", listener, null, "$adProviderType 不支持该广告类型") }
    }

    /**
     * Feed listeners get onProviderError and every other listener onAdFailed; the alias and code
     * reach only the log, and a null listener is only logged.
     */
    fun notifyError(adProviderType: String, alias: String, listener: BaseListener?, code: Int?, msg: String?) {
        Logger.error("$adProviderType $alias 请求失败 code: $code msg: $msg")
        if (listener is NativeAdListener) listener.onProviderError(adProviderType, msg) else listener?.onAdFailed(adProviderType, msg)
    }

    fun notifyLoadErrorWithCode(adProviderType: String, alias: String, listener: BaseListener?, code: Int?, msg: String?) {
        notifyError(adProviderType, alias, listener, code, msg)
    }

    fun reportError(adProviderType: String, alias: String, listener: BaseListener?, code: Int?, msg: String?) {
        notifyError(adProviderType, alias, listener, code, msg)
    }

    /**
     * notifyLoadStart, notifyRequest and reportRequest do the same; the alias is not used.
     */
    fun notifyLoadStart(adProviderType: String, alias: String, listener: BaseListener?) {
        requested(adProviderType, listener)
    }

    fun notifyRequest(adProviderType: String, alias: String, listener: BaseListener?) {
        requested(adProviderType, listener)
    }

    fun reportRequest(adProviderType: String, alias: String, listener: BaseListener?) {
        requested(adProviderType, listener)
    }

    /**
     * All these load names do the same; the alias is not used.
     */
    fun notifyLoaded(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    fun notifyReceived(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    fun notifyReceivedWithType(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    fun notifyLoadSuccessWithAlias(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    fun reportAdLoaded(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    fun reportLoad(adProviderType: String, alias: String, listener: BaseListener?) {
        loaded(adProviderType, listener)
    }

    /** A feed source's ads (SDK objects), each handed on wrapped in a NebulaeNativeAd. */
    fun notifyLoaded(adProviderType: String, alias: String, listener: NativeAdListener?, ads: List<Any>) {
        // An empty list still calls onProviderAdsLoaded, with no ads.
        listener?.onProviderAdsLoaded(adProviderType, ads.map { NebulaeNativeAd(it, adProviderType) })
    }

    fun reportFeedLoaded(adProviderType: String, alias: String, listener: NativeAdListener?, ads: List<Any>) {
        notifyLoaded(adProviderType, alias, listener, ads)
    }

    fun notifyShow(adProviderType: String, listener: BaseListener?) {
        exposed(adProviderType, listener)
    }

    fun notifyShown(adProviderType: String, listener: BaseListener?) {
        exposed(adProviderType, listener)
    }

    fun notifyExposed(adProviderType: String, listener: BaseListener?) {
        exposed(adProviderType, listener)
    }

    fun reportShow(adProviderType: String, listener: BaseListener?) {
        exposed(adProviderType, listener)
    }

    fun reportAdShow(adProviderType: String, listener: BaseListener?) {
        exposed(adProviderType, listener)
    }

    /** A rewarded video's page (as against its video) went on screen. */
    fun reportExpose(adProviderType: String, listener: RewardListener?) {
        // Page exposure and play start both reach onAdExpose and are not told apart.
        listener?.onAdExpose(adProviderType)
    }

    fun reportPlayStart(adProviderType: String, listener: RewardListener?) {
        listener?.onAdExpose(adProviderType)
    }

    /**
     * Only logged; the listener is not called.
     */
    fun reportVideoStart(adProviderType: String, listener: BaseListener?) {
        Logger.debug("$adProviderType 视频开始播放")
    }

    fun notifyClicked(adProviderType: String, listener: BaseListener?) {
        clicked(adProviderType, listener)
    }

    fun reportClick(adProviderType: String, listener: BaseListener?) {
        clicked(adProviderType, listener)
    }

    fun reportAdClick(adProviderType: String, listener: BaseListener?) {
        clicked(adProviderType, listener)
    }

    fun notifyClosed(adProviderType: String, listener: BaseListener?) {
        closed(adProviderType, listener)
    }

    fun notifyDismissed(adProviderType: String, listener: BaseListener?) {
        closed(adProviderType, listener)
    }

    fun reportClose(adProviderType: String, listener: BaseListener?) {
        closed(adProviderType, listener)
    }

    fun reportPageDismiss(adProviderType: String, listener: BaseListener?) {
        closed(adProviderType, listener)
    }

    fun notifyVideoEnd(adProviderType: String, listener: BaseListener?) {
        videoComplete(adProviderType, listener)
    }

    fun reportVideoEnd(adProviderType: String, listener: BaseListener?) {
        videoComplete(adProviderType, listener)
    }

    fun reportVideoComplete(adProviderType: String, listener: BaseListener?) {
        videoComplete(adProviderType, listener)
    }

    /** The video is in the cache (interstitial or rewarded video). */
    fun notifyReceived(adProviderType: String, listener: BaseListener?) {
        // Unlike the notifyReceived that takes an alias, which reports a load, this one reports a
        // cached video.
        videoCached(adProviderType, listener)
    }

    fun reportVideoCached(adProviderType: String, listener: BaseListener?) {
        videoCached(adProviderType, listener)
    }

    fun reportRewardVerify(adProviderType: String, listener: RewardListener?) {
        listener?.onAdRewardVerify(adProviderType)
    }

    /**
     * Same as reportRewardVerify.
     */
    fun reportReward(adProviderType: String, listener: RewardListener?) {
        listener?.onAdRewardVerify(adProviderType)
    }

    fun notifyLeftApplication(adProviderType: String, listener: BaseListener?) {
        listener?.onLeftApp(adProviderType)
    }

    /** An interstitial drew itself; it is shown when the app asks. */
    fun notifyRenderSuccess(adProviderType: String, listener: BaseListener?) {
        // Only logged; the interstitial is not shown here.
        Logger.debug("$adProviderType 渲染成功")
    }

    // ---- events of one feed ad ----

    fun notifyExposed(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        listener?.onAdExposed(adProviderType, ad)
    }

    fun reportAdShow(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        listener?.onAdExposed(adProviderType, ad)
    }

    fun notifyClicked(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        listener?.onAdClicked(adProviderType, ad)
    }

    fun reportAdClick(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        listener?.onAdClicked(adProviderType, ad)
    }

    fun notifyClosed(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        listener?.onClose(adProviderType, ad)
    }

    fun reportDislike(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        // A dislike reaches the listener as a close of that ad.
        listener?.onClose(adProviderType, ad)
    }

    fun notifyRenderFail(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        // A render failure reaches the listener as onAdExpired for that ad.
        listener?.onAdExpired(adProviderType, ad)
    }

    fun notifyRenderSuccess(adProviderType: String, ad: NebulaeNativeAd, listener: NativeAdListener?) {
        Logger.debug("$adProviderType 渲染成功")
    }

    // ---- each event to the listener method of its kind of ad ----

    private fun requested(type: String, l: BaseListener?) = when (l) {
        is SplashListener -> {
            // A splash listener hears both, in this order; other listeners hear only
            // onAdStartRequest.
            l.onAdStartRequest(type)
            l.onAdRequested(type)
        }
        else -> l?.onAdStartRequest(type)
    }

    /**
     * Feed listeners hear nothing here; their ads come through the notifyLoaded that takes a list.
     */
    private fun loaded(type: String, l: BaseListener?) = when (l) {
        is BannerListener -> l.onAdLoaded(type)
        is InterListener -> l.onAdLoaded(type)
        is RewardListener -> l.onAdLoaded(type)
        is SplashListener -> l.onAdLoaded(type)
        else -> Unit
    }

    /**
     * Each kind names exposure differently: banner onAdExpose, interstitial and reward onAdShow,
     * splash onAdExposure.
     */
    private fun exposed(type: String, l: BaseListener?) = when (l) {
        is BannerListener -> l.onAdExpose(type)
        is InterListener -> l.onAdShow(type)
        is RewardListener -> l.onAdShow(type)
        is SplashListener -> l.onAdExposure(type)
        else -> Unit
    }

    private fun clicked(type: String, l: BaseListener?) = when (l) {
        is BannerListener -> l.onAdClicked(type)
        is InterListener -> l.onAdClicked(type)
        is RewardListener -> l.onAdClicked(type)
        is SplashListener -> l.onAdClicked(type)
        else -> Unit
    }

    /**
     * A splash close goes to onAdDismissed.
     */
    private fun closed(type: String, l: BaseListener?) = when (l) {
        is BannerListener -> l.onAdClose(type)
        is InterListener -> l.onAdClose(type)
        is RewardListener -> l.onAdClose(type)
        is SplashListener -> l.onAdDismissed(type)
        else -> Unit
    }

    /**
     * Only interstitial and reward listeners have video events; others are skipped.
     */
    private fun videoComplete(type: String, l: BaseListener?) = when (l) {
        is InterListener -> l.onAdVideoComplete(type)
        is RewardListener -> l.onAdVideoComplete(type)
        else -> Unit
    }

    private fun videoCached(type: String, l: BaseListener?) = when (l) {
        is InterListener -> l.onAdVideoCached(type)
        is RewardListener -> l.onAdVideoCached(type)
        else -> Unit
    }

    private companion object {
        /**
         * One handler on the main looper, shared by all providers, for the posted failures.
         */
        val main = Handler(Looper.getMainLooper())
    }
}
