/*
 * Relays express banner events to the listener, tagging each with the provider type. A render
 * failure reports a load failure that carries the slot id and the SDK code and message. A render
 * success reports first and only then attaches the rendered view.
 */
package ad.csj

import ad.listener.BannerListener
import android.view.View
import com.bykv.vk.openvk.TTNtExpressObject

internal class ExpressInteractionListener(private val provider: CsjBannerProvider,
                                          private val providerType: String, private val listener: BannerListener, private val adSlotId: String) : TTNtExpressObject.NtInteractionListener {
    override fun onClicked(view: View?, type: Int) {
        CsjBannerProvider.reportClick(provider, providerType, listener)
    }

    override fun onShow(view: View?, type: Int) {
        CsjBannerProvider.reportShow(provider, providerType, listener)
    }

    override fun onRenderFail(view: View?, msg: String, code: Int) {
        // The reset runs before the failure report, in the same order as the load-error path in
        // ExpressLoadCallback.
        provider.reset()
        CsjBannerProvider.reportLoadFailed(provider, providerType, adSlotId, listener, code, msg)
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        CsjBannerProvider.reportRenderSuccess(provider, providerType, adSlotId, listener)
        // This runs after the success report. The view may be null, and it is passed on as it is.
        CsjBannerProvider.attachView(provider, view)
    }

    override fun onDismiss() {
        CsjBannerProvider.reportDismiss(provider, providerType, listener)
    }
}
