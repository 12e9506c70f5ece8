/*
 * Sends tracking-URL reports for an ObviTroAd and handles what happens when the ad is clicked.
 * bindAd stores the ad as a tag on a view. Becoming visible then triggers reportAdShow, and
 * reportClick reads the tag back, reports the click, and then downloads an APK, opens a web page
 * or launches a deeplink. Every report path fills in macros in each URL template (timestamp, IP,
 * deeplink result, touch positions) and sends an asynchronous GET on one shared OkHttpClient.
 * Boolean flags on the ad object make show, click, deeplink and each video event report at most
 * once per ad instance; the download and install reports keep no such flag.
 */
package app.obvitro.ad

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.View
import ad.log.onVisibilityChange
import ads.api.AdApiService
import app.file.LogUtils
import cn.briletia.core.nebulae.util.download.DownloadApkUtil
import cn.briletia.gumpert.advertisment.ObviTroManager
import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.common.utils.NetUtil
import cn.briletia.gumpert.common.utils.StringUtils
import okhttp3.OkHttpClient
import okhttp3.Request

object ObviTroAdHelper {
    private const val LOG_TAG = "ObviTroADHelper"

    /**
     * Event codes accepted by reportVideoProgress; each code selects one list of video tracking
     * URLs and one once-only flag on the ad. A value outside 0..10 matches no branch and reports
     * nothing.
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
     * Computed once, when the object is first initialized, from whatever AdApiService.userAgent
     * holds at that moment; a later change to that value is not picked up.
     */
    internal val USER_AGENT: String = sanitize(AdApiService.userAgent)

    /**
     * One client shared by every report; RequestInterceptor is applied to each call it makes.
     */
    private val HTTP_CLIENT: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(RequestInterceptor())
            .build()

    /** Called once ObviTroManager has set the user agent, so USER_AGENT is computed from it. */
    fun init(context: Context) = LogUtils.debug(LOG_TAG, "init UA: $USER_AGENT")

    /**
     * Keeps the ad on its view and reports its show once the view is on screen.
     */
    fun bindAd(view: View, ad: ObviTroAd) {
        // reportClick and the visibility callback both read the ad back from this tag, so
        // rebinding the view to another ad sends later reports for the new ad.
        view.setTag(R.id.obvitro_ad, ad)
        // The tag is read when the callback fires rather than captured here, and the isShowed flag
        // keeps repeated visibility changes from reporting the same ad twice.
        view.onVisibilityChange { v, visible ->
            if (visible) reportAdShow(v.getTag(R.id.obvitro_ad) as? ObviTroAd)
        }
    }

    /**
     * Reports the click of the ad bound to the view, then opens it: an APK link is downloaded, a
     * web link goes to the app's jump logic as an ObviTro page, any other link is opened as a
     * deeplink and reported.
     */
    fun reportClick(view: View) {
        // A view with no ad tag, or with a tag of another type, makes the click a no-op.
        val ad = view.getTag(R.id.obvitro_ad) as? ObviTroAd ?: return
        reportAdClick(ad)
        when {
            ad.url.endsWith(".apk") -> startDownload(view.context, ad.url, ad)
            ad.url.startsWith("http") -> ObviTroManager.getWebViewJumpLogic().invoke(ad.url, true)
            else -> try {
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                // Activity. reportDeeplink runs only if startActivity returns without throwing.
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                reportDeeplink(ad)
            } catch (e: ActivityNotFoundException) {
                // Reason 1 is the only failure code passed here; it replaces __DP_REASON__ in the
                // failure URLs.
                reportDeeplinkFailed(ad, 1)
            }
        }
    }

    /**
     * 点击创意素材后上报。
     *
     * @param ad 素材数据。
     */
    @JvmStatic
    fun reportAdClick(ad: ObviTroAd?) {
        if (ad == null || ad.click_urls.isEmpty()) return

        // The flag is set before the requests are sent, so a second click on the same ad object
        // reports nothing even if the first requests did not succeed.
        if (ad.isClicked) return
        ad.isClicked = true
        reportUrlsWithPoints(ad.click_urls, ad.downPoint, ad.upPoint)
        LogUtils.debug(LOG_TAG, "reportAdClick : " + ad.url)
    }

    /**
     * 素材曝光后上报。
     *
     * @param ad 素材数据。
     */
    @JvmStatic
    fun reportAdShow(ad: ObviTroAd?) {
        if (ad == null || ad.show_urls.isEmpty()) return

        if (ad.isShowed) return
        ad.isShowed = true
        reportUrls(ad.show_urls)
        LogUtils.debug(LOG_TAG, "reportAdShow : " + ad.url)
    }

    /**
     * Reports a successful deeplink once per ad: __DP_RESULT__ becomes 0, __DP_REASON__ is left as
     * written, and the position macros come from the ad's down and up points.
     */
    fun reportDeeplink(ad: ObviTroAd?) {
        if (ad == null || ad.deeplink_report.isEmpty()) return

        if (ad.isDpReported) return
        ad.isDpReported = true
        reportUrlsWithParams(ad.deeplink_report, ad.downPoint, ad.upPoint, true, true, -1)
        LogUtils.debug(LOG_TAG, "reportDeeplink : " + ad.url)
    }

    /**
     * Reports a failed deeplink once per ad. Example: the template
     * "r=__DP_RESULT__&c=__DP_REASON__" with reason 1 becomes "r=1&c=1".
     */
    fun reportDeeplinkFailed(ad: ObviTroAd?, reason: Int) {
        if (ad == null || ad.deeplink_fail_urls.isEmpty()) return

        if (ad.isDpFailedReported) return
        ad.isDpFailedReported = true
        reportUrlsWithParams(ad.deeplink_fail_urls, ad.downPoint, ad.upPoint, true, false, reason)
        LogUtils.debug(LOG_TAG, "reportDeeplinkFailed : " + ad.url)
    }

    /**
     * Each event has its own URL list and flag, so a repeated event, such as a second PAUSE after
     * RESUME, is not reported again. A null ad returns from whichever branch matches the event.
     */
    fun reportVideoProgress(ad: ObviTroAd?, event: Int) {
        when (event){
            VIDEO_START -> {
                if (ad == null || ad.video_start_urls.isEmpty()) return
                if (ad.is_start_urls) return
                ad.is_start_urls = true
                // Passing success=false with reason -1 turns __DP_RESULT__ into 1 and
                // __DP_REASON__ into -1 in video URLs; every video branch does the same.
                reportUrlsWithParams(ad.video_start_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_QUARTER -> {
                if (ad == null || ad.video_quarter_urls.isEmpty()) return
                if (ad.is_quarter_urls) return
                ad.is_quarter_urls = true
                reportUrlsWithParams(ad.video_quarter_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_HALF -> {
                if (ad == null || ad.video_half_urls.isEmpty()) return
                if (ad.is_half_urls) return
                ad.is_half_urls = true
                reportUrlsWithParams(ad.video_half_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_THREE_QUARTERS -> {
                if (ad == null || ad.video_three_quarters_urls.isEmpty()) return
                if (ad.is_three_quarters_urls) return
                ad.is_three_quarters_urls = true
                reportUrlsWithParams(ad.video_three_quarters_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_END -> {
                if (ad == null || ad.video_end_urls.isEmpty()) return
                if (ad.is_end_urls) return
                ad.is_end_urls = true
                reportUrlsWithParams(ad.video_end_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_MUTE -> {
                if (ad == null || ad.video_mute_urls.isEmpty()) return
                if (ad.is_mute_urls) return
                ad.is_mute_urls = true
                reportUrlsWithParams(ad.video_mute_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_UNMUTE -> {
                if (ad == null || ad.video_unmute_urls.isEmpty()) return
                if (ad.is_unmute_urls) return
                ad.is_unmute_urls = true
                reportUrlsWithParams(ad.video_unmute_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_SKIP -> {
                if (ad == null || ad.video_skip_urls.isEmpty()) return
                if (ad.is_skip_urls) return
                ad.is_skip_urls = true
                reportUrlsWithParams(ad.video_skip_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_PAUSE -> {
                if (ad == null || ad.video_pause_urls.isEmpty()) return
                if (ad.is_pause_urls) return
                ad.is_pause_urls = true
                reportUrlsWithParams(ad.video_pause_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_RESUME -> {
                if (ad == null || ad.video_resume_urls.isEmpty()) return
                if (ad.is_resume_urls) return
                ad.is_resume_urls = true
                reportUrlsWithParams(ad.video_resume_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }

            VIDEO_REPLAY -> {
                if (ad == null || ad.video_replay_urls.isEmpty()) return
                if (ad.is_replay_urls) return
                ad.is_replay_urls = true
                reportUrlsWithParams(ad.video_replay_urls, ad.downPoint, ad.upPoint, true, false, -1)
            }
        }
    }

    /**
     * Checks run in order: context, then blank URL or missing ad, then connectivity. Any failed
     * check returns without reporting anything. On Wi-Fi the download starts at once; on any other
     * network the user must confirm in a dialog first.
     */
    fun startDownload(context: Context?, downLoadUrl: String, adInfo: ObviTroAd?) {
        if (context == null){
            return
        }

        if(StringUtils.isBlank(downLoadUrl) || adInfo == null ){
            return
        }

        // Connectivity is checked on ObviTroManager's context, while the Wi-Fi test below uses the
        // caller's context.
        if(!NetUtil.isNetworkAvailable(ObviTroManager.getContext())){
            return
        }

        if(!NetUtil.isNetworkWifi(context)){
            showDownloadConfirmDialog(context, downLoadUrl, adInfo)
        }else{
            downloadApk(downLoadUrl, adInfo)
        }

    }

    /**
     * The positive button starts downloadApk. The negative button has no listener, so it only
     * dismisses the dialog and nothing is reported.
     */
    private fun showDownloadConfirmDialog(context: Context?, downLoadUrl: String, adInfo: ObviTroAd) {
        val builder = AlertDialog.Builder(context).apply {
            setTitle("确认下载")
            setMessage("在非Wi-Fi环境下载，会耗费您的移动网流量，确认下载？")
            setPositiveButton("确定") { dialog, which ->
                onDownloadConfirmed(downLoadUrl, adInfo, dialog, which)
            }
            setNegativeButton("取消", null)
        }
        builder.create().show()
    }

    private fun onDownloadConfirmed(url: String, adInfo: ObviTroAd, dialog: DialogInterface, which: Int) {
        downloadApk(url, adInfo)
    }

    /**
     * These download and install reports keep no once-only flag, so each call sends the URLs
     * again. Only __TS__ and __IP__ are filled in.
     */
    internal fun reportFinishDownload(ad: ObviTroAd?) {
        if (ad == null || ad.finish_download_urls.isEmpty()) return
        reportUrls(ad.finish_download_urls)

    }


    internal fun reportFinishInstall(ad: ObviTroAd?) {
        if (ad == null || ad.finish_install_urls.isEmpty()) return
        reportUrls(ad.finish_install_urls)
    }

    internal fun reportStartInstall(ad: ObviTroAd?) {
        if (ad == null || ad.start_install_urls.isEmpty()) return
        reportUrls(ad.start_install_urls)
    }

    internal fun reportStartDownload(ad: ObviTroAd?) {
        if (ad == null || ad.start_download_urls.isEmpty()) return
        reportUrls(ad.start_download_urls)
    }

    /**
     * Only __TS__ and __IP__ are filled in here; position and deeplink macros stay as written.
     * Each non-blank template becomes its own GET, and its result goes to UrlReportCallback.
     */
    private fun reportUrls(urls: List<String>?) {
        if (urls == null || urls.isEmpty()) {
            return
        }

        for (urlTemplate in urls) {
            if (StringUtils.isNotBlank(urlTemplate)) {
                val url = replaceTimestampAndIp(urlTemplate)
                if (StringUtils.isBlank(url)) {
                    continue
                }

                // enqueue returns at once and the request runs on OkHttp's dispatcher threads, so
                // the caller is never blocked.
                HTTP_CLIENT
                        .newCall(Request.Builder().get().url(url).build())
                        .enqueue(UrlReportCallback(url))
            }
        }
    }

    /**
     * The success flag and the -1 reason have no effect here, because deeplink macros are not
     * replaced.
     */
    private fun reportUrlsWithPoints(urls: List<String>?, downPoint: Point, upPoint: Point) {
        // replaceDeeplinkMacros is false, so click URLs keep any __DP_RESULT__ and __DP_REASON__
        // placeholders unreplaced.
        reportUrlsWithParams(urls, downPoint, upPoint, false, true, -1)
    }

    /**
     * Macros are filled in this order: timestamp and IP, then the deeplink result when requested,
     * then touch positions. Example: "ts=__TS__&x=__DOWN_POS_X__" with a down point of (120, 340)
     * becomes "ts=<current millis>&x=120".
     */
    private fun reportUrlsWithParams(urls: List<String>?, downPoint: Point, upPoint: Point,
                                     replaceDeeplinkMacros: Boolean, deeplinkSuccess: Boolean, deeplinkReason: Int) {
        if (urls == null || urls.isEmpty()) {
            return
        }
        for (urlTemplate in urls) {
            if (StringUtils.isNotBlank(urlTemplate)) {
                var url = replaceTimestampAndIp(urlTemplate)

                if (replaceDeeplinkMacros) {
                    url = replaceDeeplinkResult(url, deeplinkSuccess, deeplinkReason)
                }

                url = replacePositionMacros(url, downPoint, upPoint)
                // A blank result skips the URL rather than building a request from it.
                if (StringUtils.isBlank(url)) {
                    continue
                }

                HTTP_CLIENT
                        .newCall(Request.Builder().get().url(url).build())
                        .enqueue(ParamReportCallback(url))
            }
        }
    }

    /**
     * 替换追踪 URL 中宏信息。
     *
     * @param linkUrl 原始追踪 URL。
     * @return 处理后真正使用的追踪URL。
     */
    private fun replaceTimestampAndIp(linkUrl: String): String {
        var impressionurl = linkUrl
        try {
            // Replacement is case-sensitive and covers every occurrence. If getLocalIPAddress
            // throws, the assignment never happens and the original template is returned, so even
            // __TS__ stays unreplaced.
            impressionurl = impressionurl.replace("__TS__", System.currentTimeMillis().toString(), false)
                    .replace("__IP__", NetUtil.getLocalIPAddress(), false)
        } catch (e: Exception) {
            LogUtils.debug("replace url error,", e.toString())
        }
        return impressionurl
    }

    private fun replaceDeeplinkResult(linkUrl: String, success: Boolean, reason: Int): String {
        var realUrl = linkUrl
        try {
            // 0 marks success and 1 marks failure. __DP_REASON__ is filled only on failure, so a
            // success URL keeps that placeholder literally.
            val dpResult = if (success) "0" else "1"
            realUrl = realUrl.replace("__DP_RESULT__", dpResult, false)
            if (!success) {
                realUrl = realUrl.replace("__DP_REASON__", reason.toString(), false)
            }
        } catch (e: Exception) {
            LogUtils.debug(("replace url error" + e.message).trimIndent())
        }

        return realUrl
    }

    /**
     * Replaces each position placeholder with the integer coordinate of its point. A Point that
     * was never set writes 0 for both of its coordinates.
     */
    fun replacePositionMacros(url: String, downPoint: Point, upPoint: Point): String {
        var realUrl = url
        try {
            realUrl = realUrl.replace("__DOWN_POS_X__", downPoint.x.toString(), false)
            realUrl = realUrl.replace("__DOWN_POS_Y__", downPoint.y.toString(), false)
            realUrl = realUrl.replace("__UP_POS_X__", upPoint.x.toString(), false)
            realUrl = realUrl.replace("__UP_POS_Y__", upPoint.y.toString(), false)
        } catch (e: Exception) {
            LogUtils.debug("replace url error,", e.toString())
        }

        return realUrl
    }

    private fun downloadApk(url: String, adInfo: ObviTroAd) {
        // The ad is handed to DownloadCallback together with the URL, so the callback has the ad
        // for whatever it reports.
        DownloadApkUtil.downApk(url, DownloadCallback(adInfo))
    }

    // Escapes every character outside printable ASCII as \uXXXX so the value is safe for an HTTP header.
    private fun sanitize(userAgent: String): String {
        val sb = StringBuilder()
        for (c in userAgent) {
            if (c.toInt() > 0x1f && c.toInt() < 0x7f) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.toInt()))
            }
        }
        return sb.toString()
    }
}
