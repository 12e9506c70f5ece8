/*
 * Renders one native feed ad into a container, but only when the ad object carries a NebulaeAd.
 * H5-type ads go to the H5 helper, and any other type gets a view from the factory with its close
 * button wired up. Both paths report to the shared listener from NativeExpressProvider, which must
 * be set before binding.
 */
package ad.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import cn.briletia.core.R
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.view.FeedAdViewFactory
import cn.briletia.core.view.video.player.VideoView
import ad.listener.NativeAdListener
import ad.feed.slot.NativeExpressProvider
import ad.h5.NebulaeAdHelper
import ad.log.logWarn
import app.ad.core.base.render.BaseAdRender

class NativeAdBinder : BaseAdRender() {

    override fun bindAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
        val advertising = adObject.advertising
        // Any other advertising object is logged and skipped, so the container is left untouched.
        if (advertising !is NebulaeAd) {
            logWarn("advertising：$advertising")
            return
        }

        val listener = NativeExpressProvider.sharedListener
        // This assertion throws if no listener was set, and it lets the lines below use listener
        // as non-null.
        listener!!

        when {
            advertising.ad_type == NebulaeAdType.H5_SOURCE.value -> NebulaeAdHelper.showH5Ad(container, advertising, listener)
            else -> {
                val adView = FeedAdViewFactory.bandAdView(container, advertising, adProviderType, listener)
                // On close, the listener gets the provider type and the original wrapper object,
                // not the inner NebulaeAd. The handler does not remove the view itself.
                adView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                    listener.onClose(adProviderType, adObject)
                    if(advertising.is_video_ad() != 0){ //视频广告，关闭时暂停
                        adView.findViewById<VideoView<*>>(R.id.player).pause()
                    }
                }
            }
        }

    }
}
