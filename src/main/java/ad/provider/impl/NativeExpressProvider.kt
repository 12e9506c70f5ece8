package ad.provider.impl

import ad.listener.NativeAdListener
import android.app.Activity
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * Adds GDT native express (feed) ads on top of InterstitialProvider.
 */
abstract class NativeExpressProvider : InterstitialProvider() {

    override fun getNativeExpressAdList(
        activity: Activity,
        adProviderType: String,
        alias: String,
        id: String,
        adCount: Int,
        listener: NativeAdListener
    ) {
        notifyRequest(adProviderType, alias, listener)
        // Stored in the companion, so a request on any GDT provider instance replaces the listener
        // of an earlier one.
        nativeListener = listener
        // FULL_WIDTH with AUTO_HEIGHT makes each view fill the container's width and take its
        // height from its content.
        NativeExpressAD(activity, ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), id,
            NativeExpressListener(this, adProviderType, alias, listener)).loadAD(adCount)
    }

    /**
     * Only GDT express views count as this provider's, so destroy is only routed here for them.
     */
    override fun nativeExpressAdIsBelongTheProvider(adObject: Any): Boolean = adObject is NativeExpressADView

    override fun destroyNativeExpressAd(adObject: Any) {
        (adObject as? NativeExpressADView)?.destroy()
    }

    companion object {
        /** The listener of the latest feed request, shared by every GDT provider instance. */
        lateinit var nativeListener: NativeAdListener
    }
}
