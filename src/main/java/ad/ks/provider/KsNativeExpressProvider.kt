/*
 * Adds feed ad loading to the provider chain. A request with an id is reported and turned into a
 * KsScene. The scene goes to the SDK load manager with a KsFeedLoadListener, which reports results
 * back through this class. The latest request's listener is also kept in a companion field shared
 * by every instance.
 */
package ad.ks.provider

import ad.listener.NativeAdListener
import ad.registry.AdConfig2
import ad.sdk.init.KsSdkManager
import android.app.Activity
import ad.log.DensityUtils
import app.util2.Logger
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsScene

abstract class KsNativeExpressProvider : KsInterstitialProvider() {


    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias:String,
        id: String,
        adCount: Int,
        listener: NativeAdListener
    ) {
        if (id.isEmpty()) {
            reportError(adProviderType, alias, listener,null,"请求id为空")
            return
        }

        // The request is reported before the SDK call, so it is reported even when loadManager is
        // null and no load starts.
        reportRequest(adProviderType, alias ,listener)
        // mListener is lateinit in the companion, so reading it before the first request with a
        // non-empty id throws; each such request overwrites it.
        mListener = listener
        val scene = KsScene.Builder(id.toLong()) //此处传入代码位Id
            .setBackUrl("ksad://returnback")
            .width(
                DensityUtils.dpToPx(
                    activity,
                    AdConfig2.InterConfig.height ?: 0
                )
            ) //此处期望模板信息流广告的宽高dp，单位dp
            .adNum(adCount).build()

        // 此处传入请求配置，设置请求信息流广告的数目与宽高
        KsSdkManager.loadManager?.loadConfigFeedAd(
            scene,
            KsFeedLoadListener(this,adProviderType, alias ,listener)
        )


    }



    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean {
        // Returns whether the object is a KsFeedAd and logs an error when it is not.
        return (adObject is KsFeedAd).apply {
            if (!this) { Logger.error("当前广告不是KsFeedAd类型广告") }
        }
    }


    override fun destroyNativeExpressAd(adObject: Any) {
    }


    companion object {
        lateinit var mListener: NativeAdListener

        /** The app draws a feed ad's view itself (FeedAdRenderer). */
        fun selfRender() = Logger.debug("快手信息流广告由应用渲染")
    }
}
