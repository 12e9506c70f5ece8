/*
 * Finds the app's distribution channel once per process and caches it. It tries the channel Walle
 * reads from the APK first, then the UMENG_CHANNEL meta-data, then the fixed value "huawei". The
 * result is therefore never blank.
 */
package app.util3

import app.base.BaseApplication
import app.file.AppInfoUtil
import app.file.LogUtils
import cn.briletia.gumpert.common.utils.StringUtils
import com.meituan.android.walle.WalleChannelReader

/**
 * 获取渠道号
 *
 */
object ChannelHelper {

    private const val TAG = "ChannelReader"
    /**
     * Stays null until the first getChannel call and is never reset afterwards.
     */
    private var channel: String? = null


    private fun readChannelFromApk(): String? {
        var start = System.currentTimeMillis()
        val channel = WalleChannelReader.getChannel(BaseApplication.contextDelegate)
        val end = System.currentTimeMillis()
        // Only logs how long the APK read took. The result is returned unchanged, and it may be
        // null.
        LogUtils.info(TAG, "reading channel cost time:" + (end - start).toString() + "ms")
        return channel;
    }

    fun getChannel(): String {
        // Double-checked: after the first call fills the cache, later calls skip the lock and
        // return the stored value.
        if (channel == null) {
            synchronized(ChannelHelper::class.java) {
                if (channel == null) {
                    channel = readChannelFromApk()
                }
                // The blank checks run even if another thread has already filled the cache. A
                // non-blank value passes through them unchanged.
                if (StringUtils.isBlank(channel)) {
                    channel = AppInfoUtil.getMetaData(BaseApplication.contextDelegate, "UMENG_CHANNEL")
                }
                if (StringUtils.isBlank(channel)) {
                    channel = "huawei"
                }
            }
        }

        return channel!!
    }

}
