package ad.csj

import ad.listener.BannerListener
import ad.listener.BaseListener
import ad.sdk.init.TtSdkManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ad.manager.AdProvider
import com.bykv.vk.openvk.TTNtExpressObject
import com.bykv.vk.openvk.VfSlot

/**
 * The CSJ express banner: loads it, keeps the rendered view, and puts it in the container the
 * helper shows it in (whichever of the two comes first). Its callbacks report through the
 * companion's functions.
 */
abstract class CsjBannerProvider : AdProvider() {
    /**
     * The loaded banner; reset destroys it.
     */
    var expressObject: TTNtExpressObject? = null
    private var bannerView: View? = null
    private var bannerContainer: ViewGroup? = null

    override fun loadBannerAd(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) {
        // The previous banner is destroyed, and its view and container are forgotten, before the
        // new request goes out.
        reset()
        notifyLoadStart(adProviderType, alias, listener)
        // A single ad is asked for.
        val slot = VfSlot.Builder().setCodeId(id).setAdCount(1)
            .setExpressViewAcceptedSize(CsjProvider.BannerConfig.width.toFloat(), CsjProvider.BannerConfig.height.toFloat())
            .build()
        TtSdkManager.vfManager.createVfNative(activity)
            .loadBnExpressVb(slot, ExpressLoadCallback(this, adProviderType, id, listener, activity, container))
    }

    override fun showBanner(container: ViewGroup) {
        bannerContainer = container
        place()
    }

    override fun destroyBanner() = reset()

    fun reset() {
        expressObject?.destroy()
        expressObject = null
        bannerView = null
        bannerContainer = null
    }

    /**
     * Both the view and the container must be present, so whichever of them arrives second does
     * the placing.
     */
    private fun place() {
        val view = bannerView ?: return
        val container = bannerContainer ?: return
        // The view is already in this container, so repeated calls change nothing.
        if (view.parent === container) return
        (view.parent as? ViewGroup)?.removeView(view)
        // The container is emptied first so that it holds only the banner.
        container.removeAllViews()
        container.addView(view)
    }

    companion object {
        /**
         * slotId is passed on where the notify functions take the alias.
         */
        fun reportLoadFailed(provider: CsjBannerProvider, providerType: String, slotId: String, listener: BannerListener, code: Int, msg: String) =
            provider.notifyError(providerType, slotId, listener, code, msg)

        fun reportRenderSuccess(provider: CsjBannerProvider, providerType: String, slotId: String, listener: BannerListener) = provider.notifyLoaded(providerType, slotId, listener)

        fun attachView(provider: CsjBannerProvider, view: View?) {
            provider.bannerView = view
            provider.place()
        }

        fun reportShow(provider: CsjBannerProvider, providerType: String, listener: BannerListener) = provider.notifyExposed(providerType, listener)

        fun reportClick(provider: CsjBannerProvider, providerType: String, listener: BannerListener) = provider.notifyClicked(providerType, listener)

        fun reportDismiss(provider: CsjBannerProvider, providerType: String, listener: BannerListener) = provider.notifyDismissed(providerType, listener)

        /**
         * The download reports skip provider and go straight to the listener.
         */
        fun reportDownloading(provider: CsjBannerProvider, providerType: String, listener: BaseListener) = listener.onStartDownload(providerType)

        fun reportDownloadFinished(provider: CsjBannerProvider, providerType: String, listener: BaseListener) = listener.onFinishDownload(providerType)

        fun reportInstalled(provider: CsjBannerProvider, providerType: String, listener: BaseListener) = listener.onStartInstall(providerType)
    }
}
