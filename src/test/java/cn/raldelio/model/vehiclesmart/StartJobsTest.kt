package cn.raldelio.model.vehiclesmart

import android.app.Application
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.account.AppConfigManager
import app.ad.dialog.HalfAdDialog
import app.city.CityFactory
import app.file.AppInfoUtil
import app.file.check.PreferenceStore
import app.router.RouterManager
import app.startup.AppInitializer
import app.ui.splash.agreement.UserAgreementDialog
import cn.raldelio.model.vehiclesmart.ui.guide.GuideActivity
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import cn.raldelio.model.vehiclesmart.ui.splash.SplashActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import cn.raldelio.model.vehiclesmart.utils.MartinRouter
import com.bykv.vk.openvk.TTVfSdk
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.kwad.sdk.api.KsAdSDK
import com.qq.e.comm.managers.GDTAdSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import testsupport.StubServerRule
import testsupport.findText
import testsupport.waitFor

/** The start, consent, the splash and its ad, the main tabs and the main-page interstitial. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * The rule runs a stub server for each test; the tests read its requests and change its data
     * and routes.
     */
    @get:Rule
    val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun forgetConfig() {
        // AppConfigManager is an object: start each test without a config from an earlier one
        AppConfigManager::class.java.getDeclaredField("config").apply { isAccessible = true }.set(AppConfigManager, null)
    }

    @After
    fun resetStandIns() {
        // The failLoad flags are static on the SDK classes, so they are cleared to keep a
        // failed-ad test from spreading into later ones.
        GDTAdSdk.failLoad = false; TTVfSdk.failLoad = false; KsAdSDK.failLoad = false
    }

    private fun nextActivity(): Intent? = shadowOf(app).nextStartedActivity

    private fun waitForActivity(what: Class<*>): Intent {
        var intent: Intent? = null
        // Every started activity that is not the wanted one is discarded while waiting. On
        // timeout, the message lists the requests the stub server saw.
        waitFor("${what.simpleName} started after ${stub.server.requests}") { nextActivity()?.also { intent = it }?.component?.className == what.name }
        return intent!!
    }

    @Test
    fun startLoadsCitiesAndRegistersTheRouter() {
        assertTrue(app is VehicleApplication)
        // The city list fills in after start, so the test polls. A null list fails on !!.
        waitFor("cities") { CityFactory.getCityList()!!.size >= 20 }
        assertEquals(2, CityFactory.findCityByName("上海市")!!.id)
        assertTrue(RouterManager.routers.contains(MartinRouter))
    }

    @Test
    fun consentOnFirstLaunchStartsTheSdksAndLinksOpenTheLegalPages() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // getShownDialogs keeps every dialog shown so far; last() takes the newest agreement
        // dialog.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<UserAgreementDialog>().last()
        assertTrue(dialog.isShowing)

        val text = dialog.findViewById<TextView>(R.id.tv_static_content).text as Spanned
        // The first clickable span in the agreement text is the one expected to open the
        // disclaimer page.
        text.getSpans(0, text.length, ClickableSpan::class.java).first().onClick(dialog.findViewById(R.id.tv_static_content))
        val legal = waitForActivity(WebViewActivity::class.java)
        assertEquals(app.getString(R.string.url_disclaimer), legal.getStringExtra(WebViewActivity.EXTRA_URL_KEY))

        dialog.findViewById<View>(R.id.tv_agree).performClick()
        waitFor("consent stored") { AppInitializer.instance.isAgreementSigned(app) }
        // the push SDK started after consent: its device token is stored
        waitFor("push token") { (PreferenceStore.get(app, "umeng_device_token", "") as String).isNotEmpty() }
    }

    @Test
    fun splashShowsItsAdThenTheGuideOnANewVersionElseMain() {
        AppInitializer.instance.setAgreementSigned(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // No guide version is stored on a first run, so the splash goes on to the guide.
        waitForActivity(GuideActivity::class.java)

        // Storing the current version code marks the guide as seen. The second splash then opens
        // main and finishes itself.
        PreferenceStore.put(app, "PREF_LAST_SHOW_GUIDE_VERSION", AppInfoUtil.getVersionCode(app))
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitForActivity(MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLeavesForTheRedirectUrlWhenItsAdFails() {
        AppInitializer.instance.setAgreementSigned(app)
        PreferenceStore.put(app, "PREF_LAST_SHOW_GUIDE_VERSION", AppInfoUtil.getVersionCode(app))
        // All three SDKs and the server's ad route fail, so no ad can show. The splash must then
        // go straight to the redirect URL.
        GDTAdSdk.failLoad = true; TTVfSdk.failLoad = true; KsAdSDK.failLoad = true
        stub.server.route("POST sdk/ad/*") { throw StubServer.Failure(404, -1, "没有广告") }
        val url = "${stub.server.base}/pages/activity/1"
        val intent = Intent(app, SplashActivity::class.java).putExtra(SplashActivity.EXTRA_REDIRECT_URL_KEY, url)
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        assertEquals(url, waitForActivity(WebViewActivity::class.java).getStringExtra(WebViewActivity.EXTRA_URL_KEY))
    }

    @Test
    fun mainTabsComeFromTheConfigAndRetryBuildsThemAfterAnError() {
        // This is the live array the stub serves, so changes show up in later responses. A deep
        // copy is kept so the tabs can be put back.
        val tabs = stub.server.data["tabs"] as JsonArray
        val saved = tabs.deepCopy()
        while (tabs.size() > 0) tabs.remove(0)
        // The manager takes the empty tab list before MainActivity is built, so the error view
        // shows.
        AppConfigManager.refreshTabInfo()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.error_container).visibility)

        tabs.addAll(saved)
        main.findViewById<View>(R.id.tv_retry).performClick()
        // The stub's saved tabs number three. The view pager must match that count.
        waitFor("tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 3 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.error_container).visibility)
        assertEquals(3, main.findViewById<ViewPager2>(R.id.view_pager).adapter!!.itemCount)
    }

    @Test
    fun mainPageShowsTheInterstitial() {
        AppInitializer.instance.setAgreementSigned(app)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("interstitial") {
            // Each poll moves the main looper 200 ms on, so tasks the page delays become due.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            // This passes if either dialog kind is showing: a HalfAdDialog, or any dialog holding
            // the text "AD".
            ShadowDialog.getLatestDialog()?.let { it.isShowing && (it is HalfAdDialog || it.window!!.decorView.findText("AD") != null) } == true
        }
    }
}
