package ad.h5

import ad.listener.BaseListener
import ad.log.onVisibilityChange
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import cn.briletia.core.R
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd

/**
 * Binds the show and click reports of Nebulae ads to their views; init keeps the app's context.
 */
object AdViewBinder {
    /**
     * Only init sets it; reading it before init throws.
     */
    lateinit var context: Context
        private set

    fun init(context: Context) {
        // The application context is kept, so no activity is held.
        this.context = context.applicationContext
    }

    /**
     * Keeps the ad and its listener on the view; the show is reported once the view is on screen.
     */
    fun bind(view: View, ad: NebulaeAd, listener: BaseListener) {
        // The tags are read when the view shows, so a reused view reports the ad it was bound to
        // last.
        view.setTag(R.id.nebulae_ad, ad)
        view.setTag(R.id.nebulae_ad_listener, listener)
        // Only a change to visible reports a show; hiding reports nothing.
        view.onVisibilityChange { v, visible ->
            if (visible) NebulaeAdHelper.reportShow(v.getTag(R.id.nebulae_ad) as? NebulaeAd, v.getTag(R.id.nebulae_ad_listener) as BaseListener)
        }
    }

    /**
     * Reports the click of the ad bound to the view, then opens it: an APK link is downloaded, a
     * web link goes to the landing page, any other link is opened as a deeplink and reported.
     */
    fun reportAdClick(view: View) {
        // A view with no bound ad does nothing.
        val ad = view.getTag(R.id.nebulae_ad) as? NebulaeAd ?: return
        // The click is reported before opening, even if opening then fails.
        NebulaeAdHelper.reportClick(ad)
        val url = ad.getUrl()
        when {
            // The .apk test comes first, so an http link to an APK is downloaded rather than
            // opened as a page.
            url.endsWith(".apk") -> NebulaeAdHelper.downloadApp(view.context, url, ad)
            // The "http" prefix also matches https links.
            url.startsWith("http") -> NebulaeManager.getWebViewJumpLogic().invoke(view.context, url)
            else -> try {
                // NEW_TASK is added because the view's context may not be an activity.
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                // The deeplink is reported only when startActivity did not throw.
                NebulaeAdHelper.reportDeeplink(ad)
            } catch (e: ActivityNotFoundException) {
                NebulaeAdHelper.reportDeeplinkFailed(ad, 1)
            }
        }
    }
}

/** A link followed inside an H5 ad counts as the click of the ad bound to its container. */
fun onAdJump(container: ViewGroup) = NebulaeAdHelper.reportClick(container.getTag(R.id.nebulae_ad) as? NebulaeAd)
