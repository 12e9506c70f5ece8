package app.ads.ks.feed

import android.view.ViewGroup
import app.ad.core.base.render.BaseAdRender
import ad.ks.provider.KsNativeExpressProvider
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsFeedAd

class FeedAdRenderer : BaseAdRender() {

    override fun renderAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
        val ad = adObject.advertising
        // Only KsFeedAd objects are rendered; any other ad type returns without touching the
        // container.
        if (ad !is KsFeedAd) {
            return
        }
        // 视频静音
        val videoPlayConfig =
            KsAdVideoPlayConfig.Builder().videoSoundEnable(false).build()
        ad.setVideoPlayConfig(videoPlayConfig)
        val feedView = ad.getFeedView(container.context)
        KsNativeExpressProvider.selfRender()
        if (container.childCount > 0)
            container.removeAllViews()
        (feedView?.parent as? ViewGroup)?.removeAllViews()
        // The feed view is detached from its old parent first, because a View can have only one
        // parent and addView throws otherwise. The SDK may give no view; then none is added.
        if (feedView != null) container.addView(feedView)
    }
}
