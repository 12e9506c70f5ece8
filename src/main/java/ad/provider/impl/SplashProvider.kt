/*
 * Fetches a splash ad without showing it, then later shows it into a caller's container. Showing
 * is refused when nothing was fetched or when expireTime has already passed.
 */
package ad.provider.impl

import ad.listener.SplashListener
import android.app.Activity
import android.os.SystemClock
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD

abstract class SplashProvider : RewardVideoProvider() {
    var splashAd: SplashAD? = null
    /**
     * Milliseconds on the SystemClock.elapsedRealtime() clock; while it stays at 0, every
     * showSplash call returns false.
     */
    var expireTime = 0L
    var container: ViewGroup? = null

    override fun loadSplashAd(
            activity: Activity,
            adProviderType: String,
            alias: String,
            id: String,
            isAppDownload: Boolean?,
            listener: SplashListener
    ) {
        reportRequest(adProviderType, alias, listener)
        // The Long timeout setting is narrowed to Int for the SDK constructor.
        splashAd = SplashAD(
                activity,
                id,
                SplashAdListener(this, adProviderType, listener, alias),
                GdtProvider.TimeSetting.timeoutMillis.toInt()
        )
        splashAd?.fetchAdOnly()
    }

    override fun showSplash(container: ViewGroup): Boolean {
        if (splashAd == null) {
            return false
        }

        // 超过有效期的开屏广告不再展示
        if (SystemClock.elapsedRealtime() >= expireTime) {
            return false
        }
        this.container = container
        splashAd?.showAd(container)
        return true
    }
}
