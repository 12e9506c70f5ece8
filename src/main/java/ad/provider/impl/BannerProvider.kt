/*
 * Holds at most one banner view at a time. Loading destroys the previous view before creating a
 * new one wired to a BannerListener, and showing moves the current view into the given container.
 */
package ad.provider.impl

import android.app.Activity
import android.view.ViewGroup
import app.ad.manager.AdProvider
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.dfa.GDTApkManager

abstract class BannerProvider : AdProvider() {
    lateinit var apkManager: GDTApkManager
    var banner: UnifiedBannerView? = null

    override fun showBanner(container: ViewGroup) {
        container.removeAllViews()
        (banner?.parent as? ViewGroup)?.removeAllViews()
        banner?.let { container.addView(it) }
    }

    override fun loadBannerAd(
        activity: Activity, adProviderType: String, alias: String,
        id: String, container: ViewGroup, listener: ad.listener.BannerListener
    ) {
        notifyRequest(adProviderType, alias, listener)
        destroyBanner()
        banner = UnifiedBannerView(
            activity,
            id,
            BannerListener(this, adProviderType, listener, alias)
        )
        banner?.loadAD()
    }

    override fun destroyBanner() {
        banner?.destroy()
        banner = null
    }
}
