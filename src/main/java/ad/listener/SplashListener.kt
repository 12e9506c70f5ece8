/*
 * Callbacks over BaseListener for request, load, exposure, click, dismiss, leaving the app and
 * download or install steps, all empty by default.
 */
package ad.listener

interface SplashListener : BaseListener {

    /**
     * 广告加载成功
     */
    fun onAdLoaded(providerType: String) {
    }

    /**
     * 广告曝光
     */
    fun onAdExposure(providerType: String) {
    }

    /**
     * 广告点击
     */
    fun onAdClicked(providerType: String) {
    }

    /**
     * 广告关闭
     */
    fun onAdDismissed(providerType: String) {
    }


    fun onAdRequested(providerType: String) {
    }

    /**
     * Distinct from BaseListener's onLeftApp; each must be overridden on its own.
     */
    fun onAdLeftApp(providerType: String) {
    }

    fun onDownloadStarted(providerType: String) {
    }

    fun onDownloadFinished(providerType: String) {
    }

    fun onInstallStarted(providerType: String) {
    }
}
