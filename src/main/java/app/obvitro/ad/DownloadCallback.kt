package app.obvitro.ad

import app.file.LogUtils
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil

/**
 * Links each download and install step of satelAd to a report call and a debug log.
 */
class DownloadCallback(val satelAd: ObviTroAd) : DownloadApkUtil.DownloadCallBack {

    override fun onInstall() {
        LogUtils.debugWithSource("appdownload", "onInstallFinish")
        ObviTroAdHelper.reportDeeplink(satelAd)
    }

    override fun onNotificationClick() {
        LogUtils.debugWithSource("appdownload", "onInstallStart")
        // A notification click is logged as install start and reported as a finished download.
        ObviTroAdHelper.reportFinishDownload(satelAd)

    }

    override fun onDownloadComplete() {
        LogUtils.debugWithSource("appdownload", "onDownLoadFinish")
        ObviTroAdHelper.reportAdClick(satelAd)

    }

    override fun onDownloadStart() {
        LogUtils.debugWithSource("appdownload", "onDownLoadStart")
        // Download start is the point reported as the ad show.
        ObviTroAdHelper.reportAdShow(satelAd)
    }


}
