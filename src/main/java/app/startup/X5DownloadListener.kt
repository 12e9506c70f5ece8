package app.startup

import android.util.Log
import com.tencent.smtt.sdk.TbsListener

/**
 * Reports TBS core download and install progress to logcat only. No state is kept.
 */
class X5DownloadListener : TbsListener {

    /**
     * 下载结束
     * @param i
     */
    override fun onDownloadFinish(i: Int) {
        Log.e(" QbSdk  ", "内核下载完成:$i")
    }

    /**
     * 安装完成
     * @param i
     */
    override fun onInstallFinish(i: Int) {
        // The message is a fixed string and does not include i.
        Log.e(" QbSdk  ", "安装完成: p0")
    }

    /**
     * 下载中
     * @param i
     */
    override fun onDownloadProgress(i: Int) {
        Log.e(" QbSdk  ", "下载内核中： $i")
    }
}
