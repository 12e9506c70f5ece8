package ad.feed.slot

import ad.listener.InterListener
import android.app.Activity
import app.ad.dialog.HalfAdDialog
import app.nebulae.repository.NebulaeRepository
import cn.briletia.core.nebulae.model.bean.NebulaeAd

/**
 * The Nebulae (own server) provider, registered by NebulaeManager. Its interstitial is the
 * position's first ad, shown in a HalfAdDialog.
 */
open class NebulaeProvider : NativeExpressProvider() {

    /**
     * Each load replaces this ad, and an empty result clears it.
     */
    private var interAd: NebulaeAd? = null
    private var interListener: InterListener? = null
    private var interProviderType = ""

    override fun loadAd(activity: Activity, adProviderType: String, alias: String, id: String, listener: InterListener) {
        interListener = listener
        interProviderType = adProviderType
        notifyLoadStart(adProviderType, alias, listener)
        NebulaeRepository.fetchAds(id, adProviderType, listener) { ads ->
            interAd = ads.firstOrNull()
            // An empty list leaves interAd null, so showInterstitial does nothing.
            if (interAd == null) notifyError(adProviderType, alias, listener, null, "返回的广告数据为空")
            else notifyLoaded(adProviderType, alias, listener)
        }
    }

    override fun showInterstitial(activity: Activity) {
        // Nothing is shown before a load has succeeded.
        val ad = interAd ?: return
        // interListener is set earlier in the same loadAd that sets interAd, so it is not null
        // here.
        HalfAdDialog(activity, interProviderType, interListener!!).apply {
            show()
            bindAd(ad)
        }
    }

    object Splash {
        var timeout: Int = 10
    }
}
