package ad

import ad.listener.BannerListener
import ad.listener.InterListener
import ad.listener.NativeAdListener
import ad.listener.RewardListener
import ad.listener.SplashListener
import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import ad.sdk.init.TtSdkManager
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ad.dialog.HalfAdDialog
import app.ad.reward.AdInterHelper
import app.ad.reward.AdNativeExpressHelper
import app.ad.reward.AdRewardHelper
import app.ad.reward.AdRewardProHelper
import app.ad.reward.BannerAdHelper
import app.ad.reward.SplashAdHelper
import app.startup.AppInitializer
import app.obvitro.ad.ObviTroAdHelper
import app.obvitro.repository.ObviTroRepository
import cn.briletia.core.R
import cn.briletia.core.config.DispatchType
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.core.nebulae.view.FeedAdViewFactory
import cn.briletia.core.view.video.AdControlView
import cn.briletia.gumpert.common.model.APIResult
import com.bykv.vk.openvk.TTVfSdk
import com.google.gson.Gson
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.GDTAdSdk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.StubServer
import testsupport.StubServerRule
import testsupport.findText
import testsupport.waitFor
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The ad SDKs started on consent, the waterfalls, Nebulae and ObviTro ads, APK download. */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    @get:Rule
    val stub = StubServerRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Synchronised because SDK callbacks may append while the test thread polls through has().
     */
    private val events: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    /** A listener of every ad type that records each callback as "name provider". */
    private inline fun <reified T> rec(): T = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
        when (m.name) {
            "equals" -> proxy === args!![0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "recorder"
            else -> { events += "${m.name} ${args?.firstOrNull()}"; if (m.name == "onProviderAdsLoaded") ads += (args!![1] as List<NebulaeNativeAd>); null }
        }
    } as T

    /**
     * Filled by the recorder from the second argument of each onProviderAdsLoaded call.
     */
    private val ads = mutableListOf<NebulaeNativeAd>()

    /**
     * Matches a prefix of "method firstArgument", so "onNoAd" also matches "onNoAd" followed by
     * its message.
     */
    private fun has(prefix: String) = events.any { it.startsWith(prefix) }

    private fun <T : View> findType(v: View, type: Class<T>): T? {
        if (type.isInstance(v)) return type.cast(v)
        // Depth first in child order. The first match wins, and the view itself counts if it is of
        // the type.
        if (v is ViewGroup) for (i in 0 until v.childCount) findType(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Clicks the stand-in ad, then its close word; waits for the close callback. */
    private fun clickAndClose(root: View, close: String, closed: String) {
        (root.findText("AD")!!.parent as View).performClick()
        // The close text is looked up only after the ad click, in the same root.
        root.findText(close)!!.performClick()
        waitFor(closed) { has(closed) }
    }

    /**
     * Null until the stub has recorded a track hit whose path and query start with this text.
     */
    private fun tracked(what: String) = stub.server.ads.tracked.firstOrNull { it.startsWith("sdk/track/$what") }

    @Before
    fun consent() {
        // Allows the installer intent that the APK download test expects.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        AppInitializer.instance.setAgreementSigned(app)
        // The SDKs start asynchronously after consent, so wait for all four providers and both SDK
        // flags.
        waitFor("ad SDKs") { AdProviderManager.Providers.size == 4 && GDTAdSdk.isStarted() && TTVfSdk.isInitSuccess() }
        // Priority picks providers by weight instead of at random. Each provider expected below
        // depends on that.
        AdConfig2.dispatchType = DispatchType.Priority
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
    }

    @After
    fun reset() {
        // Dispatch mode and the SDK fail flags are shared state that outlives a test, so they go
        // back to their defaults.
        AdConfig2.dispatchType = DispatchType.Random
        GDTAdSdk.failLoad = false; TTVfSdk.failLoad = false; KsAdSDK.failLoad = false
    }

    @Test
    fun consentStartsTheAdSdks() {
        assertTrue(NebulaeManager.isInitialized())
        assertTrue(stub.server.requests.any { it.startsWith("POST /sdk/appid/obvitro_test_media") })
        assertEquals(setOf("Nebula", "CSJ", "GDT", "KS"), AdProviderManager.Providers.keys)
    }

    @Test
    fun waterfallsByType() {
        // splash: KS weighs most
        SplashAdHelper.instance.loadSplash(activity, container, rec<SplashListener>())
        // Splash test: KS carries the most weight here, so it shows first.
        waitFor("splash") { has("onAdExposure KS") }
        clickAndClose(container, "跳过", "onAdDismissed KS")
        assertTrue(has("onAdClicked KS"))
        container.removeAllViews()

        // interstitial: GDT, shown once loaded
        val inter = rec<InterListener>()
        // Interstitial test: GDT should load it, and it is not shown until showAd. Wrapping the
        // recorder shows it as soon as it loads.
        AdInterHelper.loadInterAd(activity, object : InterListener by inter {
            override fun onAdLoaded(providerType: String) { inter.onAdLoaded(providerType); AdInterHelper.showAd(activity) }
        })
        waitFor("interstitial") { has("onAdShow GDT") }
        // The interstitial lives in a dialog, so its texts are found under the dialog's window.
        clickAndClose(ShadowDialog.getLatestDialog().window!!.decorView, "关闭", "onAdClose GDT")

        // banner: CSJ
        val banner = FrameLayout(activity).also { container.addView(it) }
        BannerAdHelper().loadAndShow(activity, banner, rec<BannerListener>())
        waitFor("banner") { has("onAdExpose CSJ") }
        clickAndClose(banner, "关闭", "onAdClose CSJ")

        // rewarded video played to its end: verified
        AdRewardProHelper.loadWithAdId(activity, "test_reward", rec<RewardListener>())
        // Rewarded test: KS should show it, played to its end so the reward is verified.
        waitFor("reward shown") { has("onAdShow KS") || has("onAdExpose KS") }
        // Advances the main looper 16 s, past the end of the video. The reward is verified only
        // after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        waitFor("reward verified") { has("onAdRewardVerify KS") }
        clickAndClose(ShadowDialog.getLatestDialog().window!!.decorView, "关闭", "onAdClose KS")

        // native/feed list: the Nebulae ads
        AdNativeExpressHelper(activity).getExpressList("test_native", rec<NativeAdListener>())
        // Feed list test: the two Nebulae ads come back in one onProviderAdsLoaded call.
        waitFor("feed list") { has("onProviderAdsLoaded Nebula") }
        assertEquals(2, ads.size)
    }

    @Test
    fun rewardClosedBeforeTheEndGivesNoReward() {
        AdRewardHelper.loadRewardById(activity, "test_reward", rec<RewardListener>())
        waitFor("reward loaded") { has("onAdLoaded KS") }
        AdRewardHelper.showReward(activity)
        waitFor("reward shown") { has("onAdShow KS") }
        ShadowDialog.getLatestDialog().window!!.decorView.findText("关闭")!!.performClick()
        waitFor("reward closed") { has("onAdClose KS") }
        // Idles past the time a full play would take, so a late reward would have been recorded by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertFalse(has("onAdRewardVerify"))
    }

    @Test
    fun aFailingProviderHandsOverAndAllFailingEndsInFailure() {
        // With KS failing, the splash falls through to GDT, the next provider by weight.
        KsAdSDK.failLoad = true
        SplashAdHelper.instance.loadSplash(activity, container, rec<SplashListener>())
        waitFor("splash from GDT") { has("onAdExposure GDT") }
        assertFalse(has("onAdExposure KS"))

        // Every SDK and the Nebula ad route now fail, so no provider is left and the waterfall
        // ends in onNoAd.
        GDTAdSdk.failLoad = true; TTVfSdk.failLoad = true
        stub.server.route("POST sdk/ad/*") { throw StubServer.Failure(404, -1, "没有广告") }
        AdInterHelper.loadInterAd(activity, rec<InterListener>())
        waitFor("all failed") { has("onNoAd") }
        assertFalse(has("onAdShow"))
    }

    @Test
    fun aConfigFetchThatTimesOutEndsInFailure() {
        val release = CountDownLatch(1)
        // The config request blocks until released. The finally releases it so the stub's thread
        // is not left waiting.
        stub.server.route("POST sdk/config/*") { release.await(); null }
        try {
            AdInterHelper.loadInterAd(activity, rec<InterListener>())
            // 1.1 s of main-looper time lets the config timeout fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            waitFor("timeout") { has("onNoAd 请求超时") }
        } finally {
            release.countDown()
        }
    }

    @Test
    fun aWrongSignatureIsRefused() {
        // A wrong secret makes the server refuse the signature. The finally restores the test
        // secret for later tests.
        NebulaeManager.setAppSecret("wrong_secret")
        try {
            AdInterHelper.loadInterAd(activity, rec<InterListener>())
            waitFor("refused") { has("onNoAd") }
            // Checks the last event, so nothing is recorded after the refusal.
            assertEquals("onNoAd 请求失败", events.last())
        } finally {
            NebulaeManager.setAppSecret(app.getString(cn.raldelio.model.vehiclesmart.R.string.obvitro_test_secret))
        }
    }

    @Test
    fun nebulaeImageAndH5AdsReportShowAndClick() {
        AdNativeExpressHelper(activity).getExpressList("test_native", rec<NativeAdListener>())
        waitFor("feed list") { ads.size == 2 }
        val image = FrameLayout(activity).also { container.addView(it) }
        val h5 = FrameLayout(activity).also { container.addView(it) }
        AdNativeExpressHelper.renderAdView(ads[0], image)
        AdNativeExpressHelper.renderAdView(ads[1], h5)
        waitFor("shows") { tracked("show?ad=nebula_feed1") != null && tracked("show?ad=nebula_feed2") != null }

        image.findViewById<View>(R.id.image).performClick()
        val web = findType(h5, WebView::class.java)!!
        // A tap on the H5 ad reaches the code as a navigation, so calling shouldOverrideUrlLoading
        // directly acts as the click.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${stub.server.base}/pages/activity/1")
        waitFor("clicks") { tracked("click?ad=nebula_feed1") != null && tracked("click?ad=nebula_feed2") != null }
        // The click hit carries a numeric ts as its last parameter.
        assertTrue(tracked("click?ad=nebula_feed1")!!.matches(Regex(".*&ts=\\d+$")))
    }

    /** Gives Nebula the most weight in a placement, for this test's run. */
    private fun nebulaFirst(placement: String) =
        stub.server.ads.data["media"].asJsonObject["obvitro_test_media"].asJsonObject["placements"].asJsonObject[placement].asJsonArray
            .map { it.asJsonObject }.first { it["sdk"].asString == "Nebula" }.addProperty("weight", 100)

    @Test
    fun nebulaeSplashFromTheWaterfall() {
        // Changes the stub's placement data for this run only.
        nebulaFirst("test_splash")
        SplashAdHelper.instance.loadSplash(activity, container, rec<SplashListener>())
        waitFor("splash") { has("onAdExposure Nebula") }
        assertTrue(container.findViewById<View>(R.id.tv_skip) != null)
        waitFor("show tracked") { tracked("show?ad=nebula_splash1") != null }
    }

    @Test
    fun nebulaeHalfScreenDialogFromTheInterstitialWaterfall() {
        nebulaFirst("test_inter")
        val inter = rec<InterListener>()
        AdInterHelper.loadInterAd(activity, object : InterListener by inter {
            override fun onAdLoaded(providerType: String) { inter.onAdLoaded(providerType); AdInterHelper.showAd(activity) }
        })
        waitFor("dialog") { ShadowDialog.getLatestDialog() is HalfAdDialog }
        val dialog = ShadowDialog.getLatestDialog()
        waitFor("show tracked") { tracked("show?ad=nebula_inter1") != null }
        dialog.findViewById<View>(R.id.image).performClick()
        waitFor("click tracked") { tracked("click?ad=nebula_inter1") != null }
        dialog.findViewById<View>(R.id.close).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun nebulaeVideoAdReportsStartQuartilesAndEnd() {
        val base = stub.server.base
        val urls = listOf("start", "quarter", "half", "three_quarters", "end").associateWith { listOf("$base/sdk/track/video_$it?ts=__TS__") }
        // The Gson round trip turns the map into a NebulaeAd, with keys such as video_start_urls.
        val ad = Gson().fromJson(Gson().toJson(mapOf(
            "is_video_ad" to 1, "video_url" to "$base/video/ad.mp4", "url" to "$base/pages/mall",
            "show_urls" to listOf("$base/sdk/track/show?ad=video"),
        ) + urls.mapKeys { "video_${it.key}_urls" }), NebulaeAd::class.java)
        // Gives the video a 10 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/video/ad.mp4"), ShadowMediaPlayer.MediaInfo(10_000, 0))

        val adView = FeedAdViewFactory.bandAdView(container, ad, "Nebula", rec<NativeAdListener>())
        val control = findType(adView, AdControlView::class.java)!!
        // These positions out of 10 000 ms are exactly the start, the three quarters and the end.
        for (position in listOf(0, 2500, 5000, 7500, 10_000)) control.setProgress(10_000, position)
        waitFor("video reports") { urls.keys.all { tracked("video_$it") != null } }
        assertFalse(stub.server.ads.tracked.any { "__TS__" in it })
    }

    @Test
    fun videoTicksBetweenTheQuartersReportThemWithTheSecondsMacroInSeconds() {
        val base = stub.server.base
        val urls = listOf("quarter", "three_quarters").associateWith { listOf("$base/sdk/track/video_$it?ms=__TS__&s=__TS_SECOND__") }
        val ad = Gson().fromJson(Gson().toJson(mapOf(
            "is_video_ad" to 1, "video_url" to "$base/video/ad.mp4", "url" to "$base/pages/mall",
            "show_urls" to listOf("$base/sdk/track/show?ad=video"),
        ) + urls.mapKeys { "video_${it.key}_urls" }), NebulaeAd::class.java)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("$base/video/ad.mp4"), ShadowMediaPlayer.MediaInfo(10_000, 0))

        val control = findType(FeedAdViewFactory.bandAdView(container, ad, "Nebula", rec<NativeAdListener>()), AdControlView::class.java)!!
        // ticks about a second apart, as the player sends them, none on a quarter itself
        for (position in listOf(0, 1004, 2006, 3003, 4005, 5002, 6004, 7003, 8005, 9002)) control.setProgress(10_000, position)
        // Ticks arrive about a second apart with none on a quarter. The quarter (2500) is crossed
        // at 3003 and three quarters (7500) at 8005.
        waitFor("quarter reports") { urls.keys.all { tracked("video_$it") != null } }
        val query = tracked("video_quarter")!!.substringAfter('?').split('&').associate { it.substringBefore('=') to it.substringAfter('=').toLong() }
        // ms in seconds by integer division and the seconds macro may differ by one: 3003 ms gives
        // 3, against s of 3.
        assertTrue(query.toString(), Math.abs(query["ms"]!! / 1000 - query["s"]!!) <= 1)
    }

    @Test
    fun obviTroFeedPageReportsShowAndClick() = runBlocking {
        // The test feed position returns two ads. The download tests use the second as the APK ad.
        val page = (ObviTroRepository.getObviTroAdPage("YOUR_FEED_AD_ID", "1") as APIResult.Success).data
        assertEquals(2, page.size)
        val view = View(activity).also { container.addView(it, 100, 100) }
        ObviTroAdHelper.bindAd(view, page[0])
        waitFor("show") { stub.server.obvitro.hits.any { it.event == "show" } }
        ObviTroAdHelper.reportClick(view)
        waitFor("click") { stub.server.obvitro.hits.any { it.event == "click" } }
        val click = stub.server.obvitro.hits.first { it.event == "click" }.params
        // ts is digits only, and dx may also carry a minus sign.
        assertTrue(click["ts"]!!.all(Char::isDigit) && click["dx"]!!.all { it.isDigit() || it == '-' })

        val error = ObviTroRepository.getObviTroAdPage("NO_SUCH_POSITION", "1") as APIResult.Error
        assertEquals(404, error.exception.status)
    }

    @Test
    fun apkDownloadShowsProgressAndEndsInInstall() = runBlocking {
        val apkAd = (ObviTroRepository.getObviTroAdPage("YOUR_FEED_AD_ID", "1") as APIResult.Success).data[1]
        ObviTroAdHelper.startDownload(activity, apkAd.url, apkAd)
        // Accepts a confirmation dialog when one is shown.
        ShadowDialog.getLatestDialog()?.let { (it as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor("downloaded") { stub.server.obvitro.hits.any { it.event == "finish_download" } }
        val notification = notifications.allNotifications.single()
        // Inflates the notification's remote views so their progress bar and text can be read.
        val shown = notification.contentView.apply(app, FrameLayout(app))
        assertTrue(shown.findViewById<ProgressBar>(R.id.pb_custom_notify).progress > 0)
        assertEquals("下载完成，请点击进行安装", shown.findViewById<TextView>(R.id.tv_custom_notify_finish).text)

        notification.contentIntent.send()
        waitFor("install") { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        assertTrue(stub.server.obvitro.downloads.isNotEmpty())
    }

    @Test
    fun anApkDownloadAnsweredWithAnErrorOrCutShortCancelsItsNotification() = runBlocking {
        val apkAd = (ObviTroRepository.getObviTroAdPage("YOUR_FEED_AD_ID", "1") as APIResult.Success).data[1]
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Two failing answers: a 404, and a response that declares 100 000 bytes, sends 1000 and
        // closes.
        val answers = listOf<(StubServer.Request) -> Any?>(
            { throw StubServer.Failure(404, 404, "no such file") },
            { req -> req.exchange.sendResponseHeaders(200, 100_000); req.exchange.responseBody.write(ByteArray(1000)); req.exchange.close() },
        )
        for (answer in answers) {
            // Counted before each round, so the wait below sees that round's own request.
            val asked = stub.server.requests.count { it.startsWith("GET /apk/") }
            stub.server.route("GET apk/*", answer)
            ObviTroAdHelper.startDownload(activity, apkAd.url, apkAd)
            ShadowDialog.getLatestDialog()?.let { (it as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
            waitFor("apk asked") { stub.server.requests.count { it.startsWith("GET /apk/") } > asked }
            waitFor("notification cancelled") { notifications.size() == 0 }
        }
        // No downloaded file may be left with any content.
        assertTrue(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!.none { it.length() > 0 })
    }

    @Test
    fun anApkDownloadOnAFailedNetworkCancelsItsNotification() = runBlocking {
        val apkAd = (ObviTroRepository.getObviTroAdPage("YOUR_FEED_AD_ID", "1") as APIResult.Success).data[1]
        // With the server stopped, the download's connection fails.
        stub.server.stop()
        ObviTroAdHelper.startDownload(activity, apkAd.url, apkAd)
        ShadowDialog.getLatestDialog()?.let { (it as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick() }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // one main-thread task at a time, so the notification is seen between its post and its cancel
        var shown = false
        // Steps the looper one task at a time so a notification posted and then cancelled is still
        // seen.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!(shown && notifications.size() == 0)) {
            assertTrue("shown, then cancelled", System.currentTimeMillis() < end)
            // Sleeps when idle so background work can post its next task. The 10 s limit fails the
            // loop otherwise.
            if (!looper.isIdle) looper.runOneTask() else Thread.sleep(5)
            shown = shown || notifications.size() == 1
        }
    }

    @Test
    fun csjInitAnswersTheSetCallbackAndItsFlagFollows() {
        assertTrue(TtSdkManager.isInitSuccess)
        // The recorder receives the answer to this second init. The finally clears it.
        TtSdkManager.initCallback = rec<TTVfSdk.InitCallback>()
        try {
            TtSdkManager.initSdk(app, "CSJ", "5108801", "app")
            waitFor("CSJ init answer") { has("success") }
        } finally {
            TtSdkManager.initCallback = null
        }
    }

    @Test
    fun aKsRewardWithAnEmptyPositionFailsInsteadOfCrashing() {
        // A KS config with an empty position must make KS report a failure.
        stub.server.route("POST sdk/config/*") {
            stub.server.json(mapOf("ret" to 0, "detail" to "", "configs" to listOf(mapOf("sdk" to "KS", "weight" to 100,
                "position" to "", "number" to 1, "cancel_shake" to 0, "trackers" to listOf(mapOf("no_fill" to false))))))
        }
        AdRewardHelper.loadRewardById(activity, "test_reward", rec<RewardListener>())
        waitFor("KS failed") { has("onAdFailed KS") }
    }
}
