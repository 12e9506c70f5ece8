/*
 * Translates feed-ad SDK callbacks into NativeExpressProvider notifications. Events tied to one
 * view wrap the SDK view in a NebulaeNativeAd carrying the provider type, while leaving the app is
 * reported without a view. A load result becomes notifyLoaded or notifyError, and both load and
 * no-ad outcomes carry the alias.
 */
package ad.provider.impl

import ad.listener.NativeAdListener
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

class NativeExpressListener(
    val provider: NativeExpressProvider,
    val adProviderType: String,
    val alias: String,
    val listener: NativeAdListener?,
) : NativeExpressAD.NativeExpressADListener {

    override fun onADClicked(view: NativeExpressADView?) {
        // A new wrapper is built on every callback, so repeated events for the same view each pass
        // a different NebulaeNativeAd object.
        provider.notifyClicked(adProviderType, NebulaeNativeAd(view!!, adProviderType), listener)
    }

    override fun onADClosed(view: NativeExpressADView?) {
        provider.notifyClosed(adProviderType, NebulaeNativeAd(view!!, adProviderType), listener)
    }

    override fun onADExposure(view: NativeExpressADView?) {
        provider.notifyExposed(adProviderType, NebulaeNativeAd(view!!, adProviderType), listener)
    }

    override fun onADLeftApplication(view: NativeExpressADView?) {
        provider.notifyLeftApplication(adProviderType, listener)
    }

    override fun onADLoaded(list: List<NativeExpressADView>?) {
        // Only a non-null, non-empty list counts as loaded; a null list or zero returned ads is
        // reported as error code -1.
        if (list?.isEmpty() == false) {
            provider.notifyLoaded(adProviderType, alias, listener, list)
        } else
            provider.notifyError(adProviderType, alias, listener, -1, "请求成功，但是返回的list为空")
    }

    override fun onNoAD(adError: AdError) {
        provider.notifyError(adProviderType, alias, listener, adError.errorCode, adError.errorMsg)
    }

    override fun onRenderFail(view: NativeExpressADView?) {
        provider.notifyRenderFail(adProviderType, NebulaeNativeAd(view!!, adProviderType), listener)
    }

    override fun onRenderSuccess(view: NativeExpressADView?) {
        provider.notifyRenderSuccess(adProviderType, NebulaeNativeAd(view!!, adProviderType), listener)
    }
}
