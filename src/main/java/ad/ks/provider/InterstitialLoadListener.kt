/*
 * Handles the interstitial request result: it reports failure, or it stores the first returned ad
 * on the provider. After a success it attaches an InterstitialInteractionListener, so show, click
 * and dismiss events reach the same outer listener.
 */
package ad.ks.provider

import ad.listener.InterListener
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager

internal class InterstitialLoadListener(
        private val provider: KsInterstitialProvider,
        private val adProviderType: String,
        private val alias: String,
        private val listener: InterListener) : KsLoadManager.InterstitialAdListener {

    override fun onRequestResult(adNumber: Int) = Unit

    override fun onError(code: Int, msg: String?) {

        // msg may be null and is passed on unchanged.
        provider.notifyError(adProviderType, alias, listener, code, msg)
    }

    override fun onInterstitialAdLoad(list: List<KsInterstitialAd>?) {

        if (list.isNullOrEmpty()) {

            provider.notifyError(adProviderType, alias, listener, code = null, msg = "返回的广告为空")
            return
        }

        // Only the first ad is kept; any others in the list are dropped.
        provider.interstitialAd = list[0]

        if (provider.interstitialAd == null) {
            provider.notifyError(adProviderType, alias, listener, code = null, msg = "请求到的广告为空")
            return
        }

        // Loaded is reported before the interaction listener is set.
        provider.notifyLoaded(adProviderType, alias, listener)

        provider.interstitialAd?.setAdInteractionListener(InterstitialInteractionListener(
                provider, adProviderType, listener, alias))
    }

}
