/*
 * Reports each download and install stage of an ad's APK through NebulaeAdHelper, and logs every
 * stage under the appdownload tag.
 */
package ad.h5

import app.util2.Logger
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.util.download.DownloadApkUtil

class AppDownloadListener(private val ad: NebulaeAd) : DownloadApkUtil.DownloadCallBack {

    //安装开始
    override fun onNotifyClicked() {
        Logger.debugTagged("appdownload", "onInstallStart")
        // Install start is reported from the notification-click callback, because there is no
        // separate install-start event.
        NebulaeAdHelper.reportStartInstall(ad)
    }

    //下载完成
    override fun onDownloaded() {
        Logger.debugTagged("appdownload", "onDownLoadFinish")
        NebulaeAdHelper.reportFinishDownload(ad)
    }

    //安装完成
    override fun onInstalled() {
        Logger.debugTagged("appdownload", "onInstallFinish")
        NebulaeAdHelper.reportFinishInstall(ad)
    }

    //下载开始
    override fun onStart() {
        Logger.debugTagged("appdownload", "onDownLoadStart")
        NebulaeAdHelper.reportStartDownload(ad)
    }
}
