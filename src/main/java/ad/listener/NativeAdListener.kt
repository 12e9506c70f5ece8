package ad.listener

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.comm.util.AdError

/**
 * Feed (native express) callbacks. A source answers onProviderAdsLoaded with its ads or
 * onProviderError; each shown ad then reports onAdExposed, onAdClicked,
 * onClose (closed or disliked) and onAdExpired (it could not be drawn). All default to no-ops.
 */
interface NativeAdListener : BaseListener {

    /**
     * The list may be null.
     */
    fun onProviderAdsLoaded(providerType: String, list: List<NebulaeNativeAd>?) {
    }

    fun onProviderError(providerType: String, message: String?) {
    }

    /**
     * Implementing onProviderError covers onAdFailed as well.
     */
    override fun onAdFailed(providerType: String, failedMsg: String?) = onProviderError(providerType, failedMsg)

    fun onAdExposed(providerType: String, ad: NebulaeNativeAd?) {
    }

    fun onAdClicked(providerType: String, ad: NebulaeNativeAd?) {
    }

    /**
     * Here the ad is never null, unlike in the other per-ad callbacks.
     */
    fun onClose(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onAdExpired(providerType: String, ad: NebulaeNativeAd?) {
    }

    fun onAdCancelled(providerType: String, ad: NebulaeNativeAd?) {
    }

    fun onAdRewarded(providerType: String, ad: NebulaeNativeAd?) {
    }

    fun onProviderLoadStart(providerType: String) {
    }

    fun onProviderLoadSuccess(providerType: String) {
    }

    fun onProviderLoadFailed(providerType: String) {
    }

    fun onProviderSkipped(providerType: String) {
    }

    fun onProviderTimeout(providerType: String) {
    }

    /**
     * The onAdVideo callbacks take a nullable type and ad; the onVideo ones below take non-null
     * values.
     */
    fun onAdVideoStart(providerType: String?, ad: NebulaeNativeAd?) {
    }

    fun onAdVideoPause(providerType: String?, ad: NebulaeNativeAd?) {
    }

    fun onAdVideoCached(providerType: String?, ad: NebulaeNativeAd?) {
    }

    fun onAdVideoComplete(providerType: String?, ad: NebulaeNativeAd?) {
    }

    /**
     * AdError is GDT's error type, used for every source.
     */
    fun onAdVideoError(providerType: String?, error: AdError, ad: NebulaeNativeAd?) {
    }

    fun onVideoInit(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoLoading(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoReady(providerType: String, duration: Long, ad: NebulaeNativeAd) {
    }

    fun onVideoCached(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoStart(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoPause(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoComplete(providerType: String, ad: NebulaeNativeAd) {
    }

    fun onVideoError(providerType: String, error: AdError, ad: NebulaeNativeAd) {
    }
}
