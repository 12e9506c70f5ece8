/*
 * Sends ad tracking requests for an ad's lifecycle events and shows HTML ads in a pooled WebView.
 * Each report method returns when the ad is null or its URL list for that event is empty, and also
 * when the ad's flag for that event is already set. Otherwise it sets the flag, may notify the
 * shared listener, and passes the URLs to one of two senders. The senders fill placeholder macros
 * into each URL (device data, deeplink result, touch and playback data) and enqueue a GET on the
 * shared client, whose interceptor swaps in USER_AGENT. The listener field is shared state that
 * reportShow assigns, and the download path shows one or two confirmation dialogs before handing
 * off to DownloadApkUtil.
 */
package ad.h5

import ad.listener.BaseListener
import ad.net.NebulaeApiService
import app.webview.WebViewCachePool
import app.util2.CodecUtils
import app.util2.DeviceInfoUtil
import app.util2.Logger
import app.util2.ScreenUtils
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import cn.briletia.core.R
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.util.download.DownloadApkUtil
import cn.briletia.core.utils.NetUtil
import cn.briletia.gumpert.common.utils.StringUtils
import app.device.AndroidIdHelper
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Description:网页广告展示工具类
 */
object NebulaeAdHelper {
    const val TAG = "NebulaeAdHelper"

    /**
     * Shared by every ad, not stored per ad: reportShow overwrites it each time, so install and
     * download callbacks go to whichever listener last reported a show, for any ad.
     */
    @JvmField
    var listener: BaseListener? = null
    /**
     * Event codes for reportVideoProgress, each selecting one URL list and one flag; any other
     * value matches no branch and the call does nothing.
     */
    const val VIDEO_START = 0
    const val VIDEO_QUARTER = 1
    const val VIDEO_HALF = 2
    const val VIDEO_THREE_QUARTERS = 3
    const val VIDEO_END = 4
    const val VIDEO_MUTE = 5
    const val VIDEO_UNMUTE = 6
    const val VIDEO_SKIP = 7
    const val VIDEO_PAUSE = 8
    const val VIDEO_RESUME = 9
    const val VIDEO_REPLAY = 10

    /**
     * Computed once when the object is first initialised, so it depends on the WebView user agent
     * being set at that moment; later changes to the agent are not picked up.
     */
    @JvmField
    val USER_AGENT: String = getEncodedUserAgent()

    /**
     * removeHeader must run before addHeader because addHeader appends, so without it a request
     * that already had a User-Agent would carry two.
     */
    @JvmField
    val httpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                        .newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", USER_AGENT)
                        .build()
                chain.proceed(request)
            }
            .build()

    /**
     * The flag is set before sending, and sendTrackingRequests returns early when offline, so an
     * event reported without a network is marked done and later calls will not resend it.
     */
    internal fun reportFinishInstall(ad: NebulaeAd?) {
        if (ad == null || ad.getFinish_install_urls().isEmpty()) {
            return
        }
        if (ad.is_finish_install_urls()) {
            return
        }
        ad.set_finish_install_urls(true)
        listener?.onNoAd(AdProviderType.Nebula.value)
        sendTrackingRequests(ad.getFinish_install_urls())
    }

    /**
     * Same guard, flag and send order as the other install and download reports; a second call for
     * the same ad returns at the flag check.
     */
    internal fun reportStartInstall(ad: NebulaeAd?) {
        if (ad == null || ad.getStart_install_urls().isEmpty()) {
            return
        }
        if (ad.is_start_install_urls()) {
            return
        }
        ad.set_start_install_urls(true)
        listener?.onStartInstall(AdProviderType.Nebula.value)
        sendTrackingRequests(ad.getStart_install_urls())
    }

    /**
     * Guarded by its own flag, so finishing a download is reported at most once per ad object,
     * independent of the start flag.
     */
    internal fun reportFinishDownload(ad: NebulaeAd?) {
        if (ad == null || ad.getFinish_download_urls().isEmpty()) {
            return
        }
        if (ad.is_finish_download_urls()) {
            return
        }
        ad.set_finish_download_urls(true)
        listener?.onFinishDownload(AdProviderType.Nebula.value)
        sendTrackingRequests(ad.getFinish_download_urls())
    }

    /**
     * Runs only when start-download URLs exist; with an empty list the listener is not told
     * either, because the method returns before the callback.
     */
    internal fun reportStartDownload(ad: NebulaeAd?) {
        if (ad == null || ad.getStart_download_urls().isEmpty()) {
            return
        }
        if (ad.is_start_download_urls()) {
            return
        }
        ad.set_start_download_urls(true)
        listener?.onStartDownload(AdProviderType.Nebula.value)
        sendTrackingRequests(ad.getStart_download_urls())
    }

    /**
     * The listener is stored only after both guards pass, so a show with no show URLs, or a
     * repeated show, leaves the shared listener unchanged.
     */
    @JvmStatic
    fun reportShow(ad: NebulaeAd?, listener: BaseListener) {
        if (ad == null || (ad.getShow_urls().isEmpty())) {
            return
        }
        if (ad.isShowed()) {
            return
        }
        this.listener = listener
        ad.setShowed(true)
        sendTrackingRequests(ad.getShow_urls())

        Logger.debugTagged("NebulaeAdHelper", "reportAdShow : " + ad.getUrl())
    }

    /**
     * Goes through sendTrackingUrls, so unlike show reports the click URLs also get touch-point
     * and playback macros, and no network check is made before enqueueing.
     */
    @JvmStatic
    fun reportClick(ad: NebulaeAd?) {
        if (ad == null || ad.getClick_urls().isEmpty()) {
            return
        }
        if (ad.isClicked()) {
            return
        }
        ad.setClicked(true)
        sendTrackingUrls(ad.getClick_urls(), ad)

        Logger.debugTagged("NebulaeAdHelper", "reportAdClick : " + ad.getUrl())
    }

    /**
     * Description: 上报deeplink拉起成功
     */
    fun reportDeeplink(ad: NebulaeAd?) {
        if (ad == null || ad.getDeeplink_report().isEmpty()) {
            return
        }
        if (ad.isDpReported()) {
            return
        }
        ad.setDpReported(true)
        // Passing true for success makes __DP_RESULT__ become 0 and leaves any __DP_REASON__
        // placeholder in the URL unreplaced; the -1 code is unused on this path.
        sendTrackingUrlsWithDeeplink(ad.getDeeplink_report(), ad, true, true, -1)
        Logger.debugTagged("NebulaeAdHelper", "reportDeeplink : " + ad.getUrl())
    }

    /**
     * Description: deeplink拉起失败反馈
     */
    fun reportDeeplinkFailed(ad: NebulaeAd?, errorCode: Int) {
        if (ad == null || ad.getDeeplink_fail_urls().isEmpty()) {
            return
        }
        if (ad.isDpFailedReported()) {
            return
        }

        ad.setDpFailedReported(true)
        // With success false, both macros are filled: for errorCode 3, __DP_RESULT__ becomes 1 and
        // __DP_REASON__ becomes 3.
        sendTrackingUrlsWithDeeplink(ad.getDeeplink_fail_urls(), ad, true, false, errorCode)

        Logger.debugTagged("NebulaeAdHelper", "reportDeeplinkFailed : " + ad.getUrl())
    }

    /**
     * Every branch follows the same null, empty list, flag, send pattern with a separate flag per
     * event, and uses sendTrackingRequests, so only device macros are filled in these URLs, not
     * the playback macros.
     */
    fun reportVideoProgress(ad: NebulaeAd?, type: Int) {
        when (type) {
            VIDEO_START -> if (ad == null || ad.getVideo_start_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_start_urls()) {
                    return
                } else {
                    ad.set_start_urls(true)
                    sendTrackingRequests(ad.getVideo_start_urls())
                    return
                }
            }

            VIDEO_QUARTER -> if (ad == null || ad.getVideo_quarter_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_quarter_urls()) {
                    return
                } else {
                    ad.set_quarter_urls(true)
                    sendTrackingRequests(ad.getVideo_quarter_urls())
                    return
                }
            }

            VIDEO_HALF -> if (ad == null || ad.getVideo_half_urls().isEmpty()
            ) {
                return
            } else {
                if (ad.is_half_urls()) {
                    return
                } else {
                    ad.set_half_urls(true)
                    sendTrackingRequests(ad.getVideo_half_urls())
                    return
                }
            }

            VIDEO_THREE_QUARTERS -> if (ad == null || ad.getVideo_three_quarters_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_three_quarters_urls()) {
                    return
                } else {
                    ad.set_three_quarters_urls(true)
                    sendTrackingRequests(ad.getVideo_three_quarters_urls())
                    return
                }
            }

            VIDEO_END -> if (ad == null || ad.getVideo_end_urls().isEmpty()
            ) {
                return
            } else {
                if (ad.is_end_urls()) {
                    return
                } else {
                    ad.set_end_urls(true)
                    sendTrackingRequests(ad.getVideo_end_urls())
                    return
                }
            }

            VIDEO_MUTE -> if (ad == null || ad.getVideo_mute_urls().isEmpty()
            ) {
                return
            } else {
                if (ad.is_mute_urls()) {
                    return
                } else {
                    ad.set_mute_urls(true)
                    sendTrackingRequests(ad.getVideo_mute_urls())
                    return
                }
            }

            VIDEO_UNMUTE -> if (ad == null || ad.getVideo_unmute_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_unmute_urls()) {
                    return
                } else {
                    ad.set_unmute_urls(true)
                    sendTrackingRequests(ad.getVideo_unmute_urls())
                    return
                }
            }

            VIDEO_SKIP -> if (ad == null || ad.getVideo_skip_urls().isEmpty()
            ) {
                return
            } else {
                if (ad.is_skip_urls()) {
                    return
                } else {
                    ad.set_skip_urls(true)
                    sendTrackingRequests(ad.getVideo_skip_urls())
                    return
                }
            }

            VIDEO_PAUSE -> if (ad == null || ad.getVideo_pause_urls().isEmpty()
            ) {
                return
            } else {
                if (ad.is_pause_urls()) {
                    return
                } else {
                    ad.set_pause_urls(true)
                    sendTrackingRequests(ad.getVideo_pause_urls())
                    return
                }
            }

            VIDEO_RESUME -> if (ad == null || ad.getVideo_resume_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_resume_urls()) {
                    return
                } else {
                    ad.set_resume_urls(true)
                    sendTrackingRequests(ad.getVideo_resume_urls())
                    return
                }
            }

            VIDEO_REPLAY -> if (ad == null || ad.getVideo_replay_urls()
                            .isEmpty()
            ) {
                return
            } else {
                if (ad.is_replay_urls()) {
                    return
                } else {
                    ad.set_replay_urls(true)
                    sendTrackingRequests(ad.getVideo_replay_urls())
                    return
                }
            }
        }
    }

    /**
     * Connectivity is checked with NebulaeManager.context rather than the passed context; returns
     * without any dialog when offline.
     */
    fun downloadApp(context: Context?, downLoadUrl: String, ad: NebulaeAd?) {
        if (context == null || StringUtils.isEmpty(downLoadUrl) || ad == null) {
            return
        }
        if (!NetUtil.isNetworkConnected(NebulaeManager.context)) {
            Logger.info("没有网络")
            return
        }
        showDownloadDialog(context, downLoadUrl, ad)
    }

    /**
     * The Wi-Fi check runs when the user presses confirm, not when the dialog opens, so it
     * reflects the network state at that moment.
     */
    private fun showDownloadDialog(context: Context, downLoadUrl: String, ad: NebulaeAd) {
        val build = AlertDialog.Builder(context)
        build.setTitle("确认下载")
                .setMessage("点击按钮下载" + ad.getApp_name() + ",确认下载？")
                .setPositiveButton("确定") { _, _ ->
                    // 非Wi-Fi环境下再次确认后才下载
                    if (!NetUtil.isWifiConnected(context)) {
                        showMobileDataWarning(context, downLoadUrl, ad)
                    } else {
                        downloadApkFile(downLoadUrl, ad)
                    }
                }
                .setNegativeButton("取消", null)
        build.create().show()
    }

    /**
     * Second confirmation shown only off Wi-Fi; cancelling either dialog drops the download with
     * nothing reported.
     */
    private fun showMobileDataWarning(context: Context, downLoadUrl: String, ad: NebulaeAd) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("确认下载")
                .setMessage("在非Wi-Fi环境下载，会耗费您的移动网流量，确认下载？")
                .setPositiveButton("确定") { _, _ ->
                    downloadApkFile(downLoadUrl, ad)
                }
                .setNegativeButton("取消", null)
        builder.create().show()
    }

    /**
     * Progress and completion of the download are handled by an AppDownloadListener built with
     * this ad.
     */
    private fun downloadApkFile(downLoadUrl: String, ad: NebulaeAd) {
        DownloadApkUtil.downApk(downLoadUrl, AppDownloadListener(ad))
    }

    /**
     * Checks the network before the list, so an offline call returns even for a null list; each
     * non-empty URL gets only device macros, and a URL that ends up empty is skipped.
     */
    fun sendTrackingRequests(urls: List<String>?) {
        if (!NetUtil.isNetworkConnected(NebulaeManager.mContext)) {
            Logger.info("没有网络,统计失败")
            return
        }
        if (urls == null || urls.isEmpty()) {
            return
        }
        for (url in urls) {
            var trackingUrl = url
            if (StringUtils.isNotEmpty(trackingUrl)) {
                trackingUrl = replaceDeviceMacros(trackingUrl)
                if (StringUtils.isEmpty(trackingUrl)) {
                    continue
                }
                // enqueue is asynchronous: the method returns before any response, and results go
                // only to the DspReportCallback for that URL.
                val getReq = Request.Builder().get().url(trackingUrl).build()
                val call = httpClient.newCall(getReq)
                call.enqueue(DspReportCallback(trackingUrl))
            }
        }
    }

    /**
     * Fills device and ad macros without the deeplink result macros.
     */
    private fun sendTrackingUrls(urls: List<String>?, ad: NebulaeAd) {
        sendTrackingUrlsWithDeeplink(urls, ad, false, true, -1)
    }

    /**
     * replaceDeeplink 为 true 时额外替换 deeplink 结果宏
     */
    private fun sendTrackingUrlsWithDeeplink(
        urls: List<String>?,
        ad: NebulaeAd,
        replaceDeeplink: Boolean,
        deeplinkSuccess: Boolean,
        errorCode: Int,
    ) {
        // Unlike sendTrackingRequests, this path checks no network state; requests are still
        // enqueued and a failure shows up in DspClickReportCallback.
        if (urls == null || urls.isEmpty()) {
            return
        }
        // Macros are filled in a fixed order: device first, then deeplink result when requested,
        // then ad data. Each step returns its input unchanged if it throws, so a failure in one
        // step leaves that step's placeholders in the URL.
        for (url in urls) {
            var trackingUrl = url
            if (StringUtils.isNotEmpty(trackingUrl)) {
                trackingUrl = replaceDeviceMacros(trackingUrl)
                if (replaceDeeplink) {
                    trackingUrl = replaceDeeplinkResult(trackingUrl, deeplinkSuccess, errorCode)
                }
                trackingUrl = replaceAdMacros(trackingUrl, ad)
                if (StringUtils.isEmpty(trackingUrl)) {
                    continue
                }
                val getReq = Request.Builder().get().url(trackingUrl).build()
                val call = httpClient.newCall(getReq)
                call.enqueue(DspClickReportCallback(trackingUrl))
            }
        }
    }

    /**
     * All placeholders are replaced on one string in sequence; if any value lookup throws, the
     * whole result is discarded and the original URL is returned with no macros filled.
     */
    private fun replaceDeviceMacros(url: String): String {
        try {
            val location = NebulaeManager.getLocation()
            // __TS__ gets epoch milliseconds, while __TS_SECOND__ below gets epoch seconds from a
            // separate clock read.
            var result = url.replace("__TS__", System.currentTimeMillis().toString() + "", false)
            result = result.replace("__IP__", NetUtil.getIp(), false)
            result = result.replace("__WIDTH__", ScreenUtils.getScreenWidth(NebulaeManager.mContext).toString(), false)
            result = result.replace("__HEIGHT__", ScreenUtils.getScreenHeight(NebulaeManager.mContext).toString(), false)
            result = result.replace("__IMEI__", CodecUtils.md5Text(DeviceInfoUtil.getImei(NebulaeManager.mContext)), false)
            // This inserts the same escaped string that the interceptor sends as the header.
            result = result.replace("__UA__", USER_AGENT, false) //UA需要转义
            // The operating system macro is always the constant 2 here.
            result = result.replace("__OS__", "2", false)
            result = result.replace("__PUBLIC_IP__", DeviceInfoUtil.getPublicIp(), false)
            result = result.replace("__OAID__", AndroidIdHelper.getOAID(), false)
            // __MAC1__ does not contain __MAC__ as a substring, so it survives the earlier replace
            // and gets the same MAC value on this line.
            result = result.replace("__MAC__", DeviceInfoUtil.getMac(NebulaeManager.mContext), false)
            result = result.replace("__MAC1__", DeviceInfoUtil.getMac(NebulaeManager.mContext), false)
            result = result.replace("__ANDROIDID__", AndroidIdHelper.getAndroidID(NebulaeManager.mContext), false)
            // The location pair is read as latitude first and longitude second.
            result = result.replace("__LATITUDE__", location.first.toString(), false)
            result = result.replace("__LONGITUDE__", location.second.toString(), false)
            // "__TS_SECOND__" does not contain "__TS__" (only "__TS_"), so the __TS__ replace
            // above leaves it whole. Its value is epoch seconds.
            result = result.replace("__TS_SECOND__", (System.currentTimeMillis() / 1000).toString(), false)
            return result
        } catch (e: Exception) {
            Logger.debugTagged("replace url error,", e.toString())
        }
        return url
    }

    /**
     * Success writes 0 and failure writes 1 into __DP_RESULT__; the reason is only filled on
     * failure, and on exception the input URL is returned unchanged.
     */
    private fun replaceDeeplinkResult(url: String, deeplinkSuccess: Boolean, errorCode: Int): String {
        try {
            var result = url.replace("__DP_RESULT__", if (deeplinkSuccess) "0" else "1", false)
            if (!deeplinkSuccess) {
                result = result.replace("__DP_REASON__", "$errorCode", false)
            }
            return result
        } catch (e: Exception) {
            Logger.debug(("replace url error" + e.message).trimIndent())
        }
        return url
    }

    /**
     * Public and callable alone, which is why __TS_SECOND__ is replaced here too; after
     * replaceDeviceMacros has run that placeholder is already gone, so this line has no effect on
     * the sender path.
     */
    fun replaceAdMacros(url: String, ad: NebulaeAd): String {
        try {
            var result = url.replace("__DOWN_POS_X__", ad.getDownPoint().x.toString(), false)
            result = result.replace("__DOWN_POS_Y__", ad.getDownPoint().y.toString(), false)
            result = result.replace("__UP_POS_X__", ad.getUpPoint().x.toString(), false)
            result = result.replace("__UP_POS_Y__", ad.getUpPoint().y.toString(), false)
            result = result.replace("__DOWN_AD_X__", ad.getDownAdPoint().x.toString(), false)
            result = result.replace("__DOWN_AD_Y__", ad.getDownAdPoint().y.toString(), false)
            result = result.replace("__UP_AD_X__", ad.getUpAdPoint().x.toString(), false)
            result = result.replace("__UP_AD_Y__", ad.getUpAdPoint().y.toString(), false)
            result = result.replace("__TS_SECOND__", (System.currentTimeMillis() / 1000).toString(), false)
            result = result.replace("__DURATION__", ad.getVideo_duration().toString(), false)
            result = result.replace("__PLAY_MS__", ad.getPlay_ms().toString(), false)
            result = result.replace("__PLAY_BEGIN_TIME__", ad.getPlay_begin_time().toString(), false)
            result = result.replace("__PLAY_END_TIME__", ad.getPlay_end_time().toString(), false)
            result = result.replace("__PLAY_FIRST_FRAME__", ad.getPlay_first_frame().toString(), false)
            result = result.replace("__PLAY_LAST_FRAME__", ad.getPlay_last_frame().toString(), false)
            result = result.replace("__PLAY_SCENE__", ad.getPlay_scene().toString(), false)
            result = result.replace("__PLAY_TYPE__", ad.getPlay_type().toString(), false)
            result = result.replace("__PLAY_BEHAVIOR__", ad.getPlay_behavior().toString(), false)
            result = result.replace("__PLAY_STATUS__", ad.getPlay_status().toString(), false)
            return result
        } catch (e: Exception) {
            Logger.debugTagged("replace url error,", e.toString())
        }
        return url
    }

    private fun getEncodedUserAgent(): String {
        val userAgent = NebulaeApiService.userAgent
        val sb = StringBuilder()
        for (i in 0 until userAgent.length) {
            val c = userAgent[i]
            if (c.toInt() > 31 && c.toInt() < 127) {
                sb.append(c)
            } else {
                // Characters above 0xFFFF are already two UTF-16 chars in the string, so each half
                // is escaped separately.
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }

    /**
     * The WebView comes from WebViewCachePool and is given the fixed id R.id.webView, which lets
     * code holding only the container look it up.
     */
    fun showH5Ad(container: ViewGroup, nebulaeAd: NebulaeAd, listener: BaseListener): View {
        //上下文环境
        val context: Context = container.context
        val webView: WebView = WebViewCachePool.getInstance(context).webView
        webView.id = R.id.webView
        // The WebView is added to the container before the binder and the client are given that
        // container, so it is already one of the container's children when they get it.
        container.addView(webView)

        //进行dsp事件事件的绑定
        AdViewBinder.bind(container, nebulaeAd, listener)

        webView.webViewClient = AdWebViewClient(container)

        // The base URL is null, so the HTML in getH5_src is loaded under about:blank and relative
        // links inside it have no site to resolve against.
        webView.loadDataWithBaseURL(
            null, nebulaeAd.getH5_src(), "text/html", "UTF-8", null
        )

        // Returns the WebView that is already attached, so callers must not add it to another
        // parent without removing it first.
        return webView
    }
}
