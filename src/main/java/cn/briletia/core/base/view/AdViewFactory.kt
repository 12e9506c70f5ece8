package cn.briletia.core.base.view

import ad.feed.view.NativeAdBinder
import app.ad.core.base.render.BaseAdRender
import app.ad.express.ExpressAdRenderer
import app.ad.nativeexpress.NativeExpressRenderer
import app.ads.ks.feed.FeedAdRenderer
import cn.briletia.core.config.AdProviderType

/**
 * The renderer of each network's feed ads.
 */
class AdViewFactory {
    /**
     * Types must match AdProviderType's values exactly. Any other type, or another casing, gets a
     * plain BaseAdRender, and each call makes a new renderer.
     */
    fun createRenderer(adProviderType: String): BaseAdRender = when (adProviderType) {
        AdProviderType.CSJ.value -> ExpressAdRenderer()
        AdProviderType.GDT.value -> NativeExpressRenderer()
        AdProviderType.KS.value -> FeedAdRenderer()
        AdProviderType.Nebula.value -> NativeAdBinder()
        else -> BaseAdRender()
    }
}
