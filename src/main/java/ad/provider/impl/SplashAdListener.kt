package ad.provider.impl

import ad.listener.SplashListener
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * Passes a GDT splash's events to the listener; a fetched ad keeps its expiry for showSplash.
 */
internal class SplashAdListener(
    private val provider: SplashProvider,
    private val adProviderType: String,
    private val listener: SplashListener,
    private val alias: String
) : SplashADListener {

    override fun onADLoaded(expireTimestamp: Long) {
        // The expiry is stored before the load is reported, so a listener that shows the splash at
        // once already has it.
        provider.expireTime = expireTimestamp
        provider.notifyLoadSuccessWithAlias(adProviderType, alias, listener)
    }

    override fun onNoAD(error: AdError?) {
        // A null error passes on a null code and message.
        provider.notifyLoadErrorWithCode(adProviderType, alias, listener, error?.errorCode, error?.errorMsg)
    }

    /**
     * Presentation and ticks are not passed on; exposure is the event reported as shown.
     */
    override fun onADPresent() {
    }

    override fun onADExposure() {
        provider.notifyExposed(adProviderType, listener)
    }

    override fun onADClicked() {
        provider.notifyClicked(adProviderType, listener)
    }

    override fun onADTick(millisUntilFinished: Long) {
    }

    override fun onADDismissed() {
        provider.notifyDismissed(adProviderType, listener)
    }
}
