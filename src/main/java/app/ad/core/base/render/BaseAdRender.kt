package app.ad.core.base.render

import android.view.ViewGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * Draws a feed ad of one network into a container; each network's renderer overrides one of the
 * three names.
 */
open class BaseAdRender {
    /**
     * Each name calls the next, so an override is reached from any name above it; the base bindAd
     * draws nothing.
     */
    open fun render(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) =
        renderAd(adProviderType, adObject, container)

    open fun renderAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) =
        bindAd(adProviderType, adObject, container)

    open fun bindAd(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
    }
}
