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
abstract class AdEventReporter : AdProvider() {
    var expressObject: TTNtExpressObject? = null
    private var bannerView: View? = null
    private var bannerContainer: ViewGroup? = null

    override fun loadBannerAd(activity: Activity, adProviderType: String, alias: String, id: String, container: ViewGroup, listener: BannerListener) {
        reset()
        notifyLoadStart(adProviderType, alias, listener)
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

    private fun place() {
        val view = bannerView ?: return
        val container = bannerContainer ?: return
        if (view.parent === container) return
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
    }

    companion object {
        fun reportLoadFailed(p: AdEventReporter, type: String, slotId: String, l: BannerListener, code: Int, msg: String) =
            p.notifyError(type, slotId, l, code, msg)

        fun reportRenderSuccess(p: AdEventReporter, type: String, slotId: String, l: BannerListener) = p.notifyLoaded(type, slotId, l)

        fun attachView(p: AdEventReporter, view: View?) {
            p.bannerView = view
            p.place()
        }

        fun reportShow(p: AdEventReporter, type: String, l: BannerListener) = p.notifyExposed(type, l)

        fun reportClick(p: AdEventReporter, type: String, l: BannerListener) = p.notifyClicked(type, l)

        fun reportDismiss(p: AdEventReporter, type: String, l: BannerListener) = p.notifyDismissed(type, l)

        fun reportDownloading(p: AdEventReporter, type: String, l: BaseListener) = l.onStartDownload(type)

        fun reportDownloadFinished(p: AdEventReporter, type: String, l: BaseListener) = l.onFinishDownload(type)

        fun reportInstalled(p: AdEventReporter, type: String, l: BaseListener) = l.onStartInstall(type)
    }
}
