/*
 * All four steps log under the appdownload tag and report the same ad through ObviTroAdHelper.
 */
package app.obvitro.ad

import app.file.LogUtils
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.core.nebulae.util.download.DownloadApkUtil

/**
 * Links each download and install step of satelAd to its report and a debug log.
 */
class DownloadCallback(val satelAd: ObviTroAd) : DownloadApkUtil.DownloadCallBack {

    /**
     * The log text says onInstallFinish, so log searches must use that name, not the callback's.
     */
    override fun onInstalled() {
        LogUtils.debugWithSource("appdownload", "onInstallFinish")
        ObviTroAdHelper.reportFinishInstall(satelAd)
    }

    /**
     * A click on the notification counts as the start of installation, in both the log and the
     * report.
     */
    override fun onNotifyClicked() {
        LogUtils.debugWithSource("appdownload", "onInstallStart")
        ObviTroAdHelper.reportStartInstall(satelAd)

    }

    /**
     * Logged as onDownLoadFinish and reported as a finished download.
     */
    override fun onDownloaded() {
        LogUtils.debugWithSource("appdownload", "onDownLoadFinish")
        ObviTroAdHelper.reportFinishDownload(satelAd)

    }

    override fun onStart() {
        LogUtils.debugWithSource("appdownload", "onDownLoadStart")
        ObviTroAdHelper.reportStartDownload(satelAd)
    }


}
