/*
 * Handles the SDK's answer to a feed ad request. Errors and empty results go to the provider's
 * error report. A non-empty list is reported as loaded, and then each ad is wrapped and given its
 * own interaction listener.
 */
package ad.ks.provider

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager

class KsFeedLoadListener(
    val provider: KsNativeExpressProvider,
    val adProviderType: String,
    val alias: String,
    val listener: NativeAdListener
) : KsLoadManager.FeedAdListener {
    override fun onError(code: Int, msg: String) {
        provider.reportError(adProviderType, alias , listener, code,  msg)
    }

    override fun onFeedAdLoad(list: List<KsFeedAd>?) {
        // A null list and a zero-length list are both reported as a failure with a null error
        // code.
        if (list.isNullOrEmpty()) {
            provider.reportError(adProviderType, alias ,listener, null, "请求成功，但是返回的list为空")
            return
        }

        provider.reportFeedLoaded(adProviderType, alias ,listener, list)

        // Listeners are attached only after reportFeedLoaded returns, so interaction reports for
        // these ads follow the loaded report.
        list.forEach {
            val ad = NebulaeNativeAd(it, adProviderType)
            it.setAdInteractionListener(
                KsFeedInteractionListener(
                    provider,
                    adProviderType,
                    ad,
                    listener
                )
            )
        }
    }
}
