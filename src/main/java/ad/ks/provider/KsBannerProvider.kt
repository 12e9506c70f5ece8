/*
 * Loads a single native banner and puts it into a caller's container. loadAd builds the scene and
 * passes a NativeLoadListener, which stores the built view in view. A later bindView call places
 * that view, and release drops the reference.
 */
package ad.ks.provider

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ad.manager.AdProvider
import ad.listener.BannerListener
import ad.sdk.init.KsSdkManager
import com.kwad.sdk.api.KsScene

abstract class KsBannerProvider : AdProvider(){

    /**
     * This stays null until NativeLoadListener stores a view, and release sets it back to null.
     */
    var view: View? = null

    override fun loadAd(activity: Activity, adProviderType: String,
                        alias: String, id: String, container: ViewGroup,
                        listener: BannerListener) {
        // An empty id stops the request before any load-start notice.
        if (id.isEmpty()) {
            notifyError(adProviderType, alias, listener, code = null, msg = "请求id为空")
            return
        }
        notifyLoadStart(adProviderType, alias, listener)
        // id must parse as a decimal long; otherwise toLong throws NumberFormatException after
        // load start was already reported.
        val mScene = KsScene.Builder(id.toLong())
                .setBackUrl("ksad://returnback")
                .adNum(1)
                .build()
        val loadManager = KsSdkManager.loadManager
        // When the SDK load manager is null, no request is sent, and no callback follows
        // notifyLoadStart.
        loadManager?.apply {
            loadNativeAd(mScene, NativeLoadListener(this@KsBannerProvider, adProviderType, alias, listener, activity, container))
        }
    }

    override fun bindView(container: ViewGroup) {

        // The container is emptied even when view is null, so binding with no loaded view leaves
        // it blank.
        container.removeAllViews()
        view?.apply {
            (parent as? ViewGroup)?.removeAllViews()
            container.addView(view)
        }
    }

    override fun release() {

        view = null
    }

}
