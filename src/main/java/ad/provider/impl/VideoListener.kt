package ad.provider.impl

import ad.listener.InterListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError

/**
 * Passes a GDT video interstitial's video events to the listener.
 */
internal class VideoListener(
    private val provider: InterstitialProvider,
    private val adProviderType: String,
    private val listener: InterListener
) : UnifiedInterstitialMediaListener {

    /**
     * Video start is not passed on.
     */
    override fun onVideoStart() {
    }

    override fun onVideoComplete() {
        provider.notifyVideoEnd(adProviderType, listener)
    }

    override fun onVideoError(error: AdError?) {
        // This listener holds no alias, so the error is logged without one.
        provider.notifyError(adProviderType, "", listener, error?.errorCode, error?.errorMsg)
    }
}
