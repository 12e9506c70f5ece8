package app.startup

import android.util.Log
import com.tencent.smtt.sdk.TbsListener

/**
 * Reports TBS core download and install progress to logcat only. No state is kept.
 */
class X5DownloadListener : TbsListener {

    /**
     * 下载结束
     * @param stateCode
     */
    override fun onDownloadFinish(stateCode: Int) {
        Log.e(" QbSdk  ", "内核下载完成:$stateCode")
    }

    /**
     * 安装完成
     * @param stateCode
     */
    override fun onInstallFinish(stateCode: Int) {
        // The message is a fixed string and does not include stateCode.
        Log.e(" QbSdk  ", "安装完成: p0")
    }

    /**
     * 下载中
     * @param progress
     */
    override fun onDownloadProgress(progress: Int) {
        Log.e(" QbSdk  ", "下载内核中： $progress")
    }
}
