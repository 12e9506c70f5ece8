/*
 * Forwards interstitial SDK callbacks to the InterstitialProvider, logging most of them under the
 * provider's current type. A received ad is reported through notifyReceivedWithType and a cached
 * video through notifyReceived. A no-ad result and a render failure are both reported as errors
 * with the alias, and opening is only logged.
 */
package ad.provider.impl

import ad.download.DownloadConfirmHelper
import ad.listener.InterListener
import ad.log.logDebug
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

class InterstitialListener(
    val provider: InterstitialProvider,
    val adProviderType: String,
    val listener: InterListener?,
    val alias : String
) : UnifiedInterstitialADListener {


    override fun onADClicked() {
        // Logs under provider.adProviderType, which the provider overwrites on each load, while
        // the notifications use the type captured when this listener was built.
        logDebug("onADClicked", provider.adProviderType)
        provider.notifyClicked(adProviderType, listener)
    }

    override fun onADClosed() {
        logDebug("onADClosed", provider.adProviderType)
        provider.notifyClosed(adProviderType, listener)
    }

    override fun onADExposure() {
        logDebug("onADExposure", provider.adProviderType)
        provider.notifyExposed(adProviderType, listener)

    }

    override fun onADLeftApplication() {
        provider.notifyLeftApplication(adProviderType, listener)
    }

    override fun onADOpened() {
        logDebug("onADOpened", provider.adProviderType)

    }

    override fun onADReceive() {
        logDebug("onADReceive", provider.adProviderType)
        provider.interstitialAd?.setDownloadConfirmListener(DownloadConfirmHelper.createListener(listener))
        provider.notifyReceivedWithType(adProviderType, alias, listener)
    }

    override fun onNoAD(adError: AdError?) {
        logDebug("onNoAD", provider.adProviderType)
        provider.notifyError(adProviderType, alias, listener, adError?.errorCode, adError?.errorMsg)
    }

    override fun onRenderFail() {
        logDebug("onRenderFail", provider.adProviderType)
        // No SDK error exists here, so a fixed code of 0 and a fixed message are sent.
        provider.notifyError(adProviderType, alias,listener, 0, "广告请求失败")
    }

    override fun onRenderSuccess() {
        logDebug("onRenderSuccess", provider.adProviderType)
        provider.notifyRenderSuccess(adProviderType, listener)
    }

    override fun onVideoCached() {
        logDebug("onVideoCached", provider.adProviderType)
        provider.notifyReceived(adProviderType, listener)
    }

}
