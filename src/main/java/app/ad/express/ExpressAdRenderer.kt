/*
 * Puts a native ad into a container, but only when its advertising object is an SDK express
 * object. Any other type leaves the container untouched. The video listener is attached before
 * render() is called.
 */
package app.ad.express

import ad.csj.AdConfigHolder
import android.view.ViewGroup
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.bykv.vk.openvk.TTNtExpressObject
import app.ad.core.base.render.BaseAdRender

class ExpressAdRenderer : BaseAdRender() {
    override fun render(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup) {
        val advertising = adObject.advertising

        if (advertising is TTNtExpressObject) {
            // The listener comes from shared holder state, so every ad rendered here reports to
            // the same listener.
            val listener = AdConfigHolder.nativeHolder.listener
            advertising.setVideoListener(VideoAdListener(listener, adProviderType, adObject))
            advertising.render()
            val expressView = advertising.expressNtView
            // Detach the express view from any previous parent before adding it
            (expressView?.parent as? ViewGroup)?.removeAllViews()
            // Removing all views clears every child of the old parent, not only this view.
            container.addView(advertising.expressNtView)
        }
    }

}
