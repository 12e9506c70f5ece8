/*
 * Passes app-download events from the ad SDK to the banner listener through CsjBannerProvider's
 * report helpers. Active, finished and installed each send a report. Paused, failed and idle send
 * nothing. Byte counts, file names and app names are never passed on.
 */
package ad.csj

import ad.listener.BannerListener
import com.bykv.vk.openvk.TTAppDownloadListener

internal class DownloadListener(private val provider: CsjBannerProvider, private val providerType: String, private val listener: BannerListener) : TTAppDownloadListener {
    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        CsjBannerProvider.reportDownloading(provider, providerType, listener)
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    /**
     * A failed download sends no report, so the listener hears nothing when a download fails.
     */
    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        CsjBannerProvider.reportDownloadFinished(provider, providerType, listener)
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        CsjBannerProvider.reportInstalled(provider, providerType, listener)
    }

    override fun onIdle() {
    }
}
