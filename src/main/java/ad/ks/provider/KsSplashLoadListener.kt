/*
 * Receives a splash ad load result for KsSplashAdapter. An error or a null ad goes to
 * notifyLoadErrorWithCode. A loaded ad is stored in the adapter's splashAd before success is
 * reported, so the field is already set when the success report runs.
 */
package ad.ks.provider

import ad.listener.SplashListener
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsSplashScreenAd

/**
 * 快手 splash listener
 */
class KsSplashLoadListener(
    val provider: KsSplashAdapter,
    val adProviderType: String,
    val alias: String,
    val listener: SplashListener
) : KsLoadManager.SplashScreenAdListener {
    override fun onError(code: Int, msg: String?) {
        provider.notifyLoadErrorWithCode(adProviderType, alias, listener, code, msg)
    }

    override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
        if (ad == null) {
            provider.notifyLoadErrorWithCode(adProviderType, alias, listener, null, "请求成功，但是返回的广告为null")
            return
        }

        provider.splashAd = ad
        provider.notifyLoadSuccessWithAlias(adProviderType, alias, listener)
    }

    /**
     * The request result code is ignored.
     */
    override fun onRequestResult(requestResult: Int) {
    }


}
