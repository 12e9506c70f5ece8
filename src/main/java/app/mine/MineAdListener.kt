/*
 * Receives banner ad events for a MineFragment. Most handlers only defer to BannerListener's own
 * behaviour. Only the no-ad and close events change the screen: both hide the fragment's banner
 * container, and closing also empties it.
 */
package app.mine

import android.widget.FrameLayout

import ad.listener.BannerListener

import app.file.check.hide

import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.ui.mine.MineFragment

/**
 * Holds the fragment so it can look up the fl_banner container each time an event arrives. The
 * container is not cached.
 */
class MineAdListener(private val fragment: MineFragment) :
    BannerListener {
    /**
     * Failure, request, download, install, click, exposure and load events add nothing beyond the
     * BannerListener defaults.
     */
    override fun onAdFailed(providerType: String, msg: String?) {
        super.onAdFailed(providerType, msg)
    }

    override fun onAdStartRequest(providerType: String) {
        super.onAdStartRequest(providerType)
    }

    override fun onFinishDownload(providerType: String) {
        super.onFinishDownload(providerType)
    }

    /**
     * Hides the container but leaves its children in place, unlike onAdClose, which removes them
     * first.
     */
    override fun onNoAd(providerType: String?) {
        super.onNoAd(providerType)
        (fragment.findView(R.id.fl_banner) as FrameLayout)
            .hide()
    }

    override fun onLeftApp(providerType: String) {
        super.onLeftApp(providerType)
    }

    override fun onStartDownload(providerType: String) {
        super.onStartDownload(providerType)
    }

    override fun onStartInstall(providerType: String) {
        super.onStartInstall(providerType)
    }

    override fun onAdClicked(providerType: String) {
        super.onAdClicked(providerType)
    }

    /**
     * When the banner is closed its container is emptied and hidden, so no empty slot stays on
     * screen.
     */
    override fun onAdClose(providerType: String) {
        super.onAdClose(providerType)
        (fragment.findView(R.id.fl_banner) as FrameLayout).removeAllViews()
        (fragment.findView(R.id.fl_banner) as FrameLayout).hide()
    }

    override fun onAdExpose(providerType: String) {
        super.onAdExpose(providerType)
    }

    override fun onAdLoaded(providerType: String) {
        super.onAdLoaded(providerType)
    }

    /**
     * Even when every provider has failed, the container is left as it is; only onNoAd and
     * onAdClose hide it.
     */
    override fun onAdFailedAll(providerType: String) {
        super.onAdFailedAll(providerType)
    }

}
