package ad.csj

import ad.listener.InterListener
import ad.listener.NativeAdListener
import ad.listener.RewardListener
import ad.listener.SplashListener
import ad.sdk.init.TtSdkManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.TTRdVideoObject
import com.bykv.vk.openvk.TTSphObject
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.VfSlot

/**
 * The CSJ splash, interstitial, rewarded video and feed ads, on top of the express banner.
 */
abstract class BaseAdProvider : CsjBannerProvider() {

    /**
     * The id of the latest splash load.
     */
    internal var adSlotId: String? = null
    internal var splashListener: SplashListener? = null
    /**
     * The type of the latest splash load; showSplash reports the dismissal under this type.
     */
    private var adProviderType = ""
    private var splashAd: TTSphObject? = null
    private var interstitialAd: TTNtExpressObject? = null
    private var rewardAd: TTRdVideoObject? = null

    override fun loadSplashAd(activity: Activity, adProviderType: String, alias: String, id: String, flag: Boolean?, listener: SplashListener) {
        // These are recorded before the request is sent, so the countdown's end can report under
        // this load's type.
        this.adProviderType = adProviderType
        adSlotId = id
        splashListener = listener
        notifyLoadStart(adProviderType, alias, listener)
        // The splash view is requested at the size set in SplashConfig.
        val slot = VfSlot.Builder().setCodeId(id)
            .setExpressViewAcceptedSize(CsjProvider.SplashConfig.width.toFloat(), CsjProvider.SplashConfig.height.toFloat())
            .build()
        TtSdkManager.vfManager.createVfNative(activity).loadSphVs(slot, object : TTVfNative.SphVfListener {
            override fun onError(code: Int, msg: String?) = notifyLoadErrorWithCode(adProviderType, alias, listener, code, msg)

            // A timeout carries no SDK code, so it is reported with null.
            override fun onTimeout() = notifyLoadErrorWithCode(adProviderType, alias, listener, null, "请求超时")

            override fun onSphVsLoad(ad: TTSphObject?) {
                // A null ad is stored and still reported as loaded; showSplashAd then returns
                // false.
                splashAd = ad
                ad?.setSplashInteractionListener(object : TTSphObject.SphVfInteractionListener {
                    override fun onClicked(view: View?, type: Int) = notifyClicked(adProviderType, listener)

                    override fun onShow(view: View?, type: Int) = notifyExposed(adProviderType, listener)

                    override fun onSkip() = notifyDismissed(adProviderType, listener)

                    // Skipping and running out both end as a dismissal.
                    override fun onTimeOver() = notifyDismissed(adProviderType, listener)
                })
                notifyLoadSuccessWithAlias(adProviderType, alias, listener)
            }
        }, CsjProvider.SplashConfig.timeout.toInt())
    }

    override fun showSplashAd(container: ViewGroup): Boolean {
        // This returns false until a splash with a view has been loaded.
        val view = splashAd?.splashView ?: return false
        container.addView(view)
        // The app's own countdown view, when it set one, goes over the splash until it ends it.
        CsjProvider.SplashConfig.splashView?.let {
            container.addView(it.createView(container.context), it.getLayoutParams())
            SplashCountdown(this, it).start()
        }
        return true
    }

    /** The app's countdown over the splash ended: the splash is over. */
    fun showSplash(adSlotId: String, listener: SplashListener) = notifyDismissed(adProviderType, listener)

    override fun loadInterstitialAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) {
        // The interstitial counts as loaded only when it renders, not when the list arrives.
        notifyLoadStart(adProviderType, alias, listener)
        val slot = VfSlot.Builder().setCodeId(id)
            .setExpressViewAcceptedSize(CsjProvider.InterstitialConfig.width.toFloat(), CsjProvider.InterstitialConfig.height.toFloat())
            .build()
        TtSdkManager.vfManager.createVfNative(activity).loadItExpressVi(slot, object : TTVfNative.NtExpressVfListener {
            override fun onError(code: Int, msg: String?) = notifyError(adProviderType, alias, listener, code, msg)

            override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
                // Only the first ad of the list is used; a null or empty list is an error.
                val ad = ads?.firstOrNull() ?: return notifyError(adProviderType, alias, listener, null, "请求成功，但是返回的list为空")
                interstitialAd = ad
                ad.setExpressInteractionListener(object : TTNtExpressObject.NtInteractionListener {
                    override fun onClicked(view: View?, type: Int) = notifyClicked(adProviderType, listener)

                    override fun onShow(view: View?, type: Int) = notifyExposed(adProviderType, listener)

                    override fun onRenderFail(view: View?, msg: String?, code: Int) = notifyError(adProviderType, alias, listener, code, msg)

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) = notifyLoaded(adProviderType, alias, listener)

                    override fun onDismiss() = notifyClosed(adProviderType, listener)
                })
                // Rendering starts here; onRenderSuccess or onRenderFail then gives the load's
                // outcome.
                ad.render()
            }
        })
    }

    override fun showInterstitial(activity: Activity) {
        // This does nothing until an interstitial has been loaded.
        interstitialAd?.showInteractionExpressAd(activity)
    }

    override fun destroyInterstitial() {
        // This only clears the reference.
        interstitialAd = null
    }

    /**
     * Here id comes before alias, the opposite of the other loaders.
     */
    override fun loadRewardVideo(activity: Activity, adProviderType: String, id: String, alias: String, listener: RewardListener) {
        reportRequest(adProviderType, alias, listener)
        // No express size is set for the rewarded video.
        val slot = VfSlot.Builder().setCodeId(id).build()
        TtSdkManager.vfManager.createVfNative(activity).loadRdVideoVr(slot, object : TTVfNative.RdVideoVfListener {
            override fun onError(code: Int, msg: String?) = reportError(adProviderType, alias, listener, code, msg)

            override fun onRdVideoVrLoad(ad: TTRdVideoObject?) {
                rewardAd = ad
                ad?.setRdVrInteractionListener(object : TTRdVideoObject.RdVrInteractionListener {
                    override fun onShow() = reportShow(adProviderType, listener)

                    override fun onVideoBarClick() = reportClick(adProviderType, listener)

                    override fun onClose() {
                        // It is cleared before the close is reported, so showRewardVideo returns
                        // false until the next load.
                        rewardAd = null
                        reportClose(adProviderType, listener)
                    }

                    override fun onVideoComplete() = reportVideoComplete(adProviderType, listener)

                    override fun onVideoError() = reportError(adProviderType, alias, listener, null, "视频播放错误")

                    override fun onRdVerify(verify: Boolean, amount: Int, name: String?, code: Int, msg: String?) {
                        // The reward is given only when verify is true; amount and name are not
                        // passed on.
                        if (verify) reportReward(adProviderType, listener)
                    }

                    // A skip is not reported.
                    override fun onSkippedVideo() {
                    }
                })
                // The load is reported before caching; onRdVideoCached reports the cache on its
                // own.
                reportAdLoaded(adProviderType, alias, listener)
            }

            override fun onRdVideoCached() = reportVideoCached(adProviderType, listener)
        })
    }

    override fun showRewardVideo(activity: Activity): Boolean {
        val ad = rewardAd ?: return false
        ad.showRdVideoVr(activity)
        return true
    }

    override fun getNativeExpressAdList(activity: Activity, adProviderType: String, alias: String, id: String, adCount: Int, listener: NativeAdListener) {
        reportRequest(adProviderType, alias, listener)
        // A later feed request replaces this listener for the video events of every earlier ad
        // too.
        AdConfigHolder.nativeHolder.listener = listener
        val slot = VfSlot.Builder().setCodeId(id).setAdCount(adCount)
            .setExpressViewAcceptedSize(CsjProvider.NativeExpressConfig.width.toFloat(), CsjProvider.NativeExpressConfig.height.toFloat())
            .build()
        TtSdkManager.vfManager.createVfNative(activity).loadNtExpressVn(slot, object : TTVfNative.NtExpressVfListener {
            override fun onError(code: Int, msg: String?) = reportError(adProviderType, alias, listener, code, msg)

            override fun onNtExpressVnLoad(ads: List<TTNtExpressObject>?) {
                // A null or empty list is reported as an error.
                if (ads.isNullOrEmpty()) return reportError(adProviderType, alias, listener, null, "请求成功，但是返回的list为空")
                ads.forEach {
                    // Each ad gets one wrapper, and all of that ad's callbacks pass the same one.
                    val ad = NebulaeNativeAd(it, adProviderType)
                    it.setExpressInteractionListener(object : TTNtExpressObject.NtInteractionListener {
                        override fun onClicked(view: View?, type: Int) = notifyClicked(adProviderType, ad, listener)

                        override fun onShow(view: View?, type: Int) = notifyExposed(adProviderType, ad, listener)

                        override fun onRenderFail(view: View?, msg: String?, code: Int) = notifyRenderFail(adProviderType, ad, listener)

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) = notifyRenderSuccess(adProviderType, ad, listener)

                        override fun onDismiss() = notifyClosed(adProviderType, ad, listener)
                    })
                }
                // The listeners are set on every ad before the list is reported, so no event is
                // sent before a listener exists.
                reportFeedLoaded(adProviderType, alias, listener, ads)
            }
        })
    }

    /**
     * An ad belongs to this provider by type alone.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = adObject is TTNtExpressObject

    override fun destroyNativeExpressAd(adObject: Any) {
        (adObject as? TTNtExpressObject)?.destroy()
    }
}
