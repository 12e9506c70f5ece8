package cn.raldelio.model.vehiclesmart

import ad.registry.AdConfig2
import ad.registry.AdProviderManager
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.account.AccountRepository
import app.account.repository.AccountRepository as Api
import app.router.RouterManager
import app.startup.AppInitializer
import cn.raldelio.model.vehiclesmart.model.beans.MainPageTabType
import cn.briletia.core.config.DispatchType
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import cn.raldelio.model.vehiclesmart.ui.account.message.MessageActivity
import cn.raldelio.model.vehiclesmart.ui.account.setting.SettingsActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import f.a.b.city.LocationCache
import cn.briletia.gumpert.common.model.WeicheCity
import f.c.a.a.web.JsBridge
import f.c.a.a.web.WebViewDelegate
import f.c.a.a.web.WebViewPool
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import testsupport.StubServerRule
import testsupport.answerLastPermissionRequest
import testsupport.forgetLastToast
import testsupport.findText
import testsupport.waitFor
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import com.tencent.smtt.sdk.WebView as X5WebView

/** The system calendar's provider as a phone has it: rows kept per table, ids handed out in order. */
class CalendarProvider : ContentProvider() {
    /**
     * Rows are kept under the first path segment, such as calendars, events or reminders.
     */
    val tables = HashMap<String, MutableList<ContentValues>>()
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply {
            // Selection is ignored, and the cursor has one row per stored row with ids 1..n. An
            // empty table gives an empty cursor.
            tables[uri.pathSegments[0]].orEmpty().indices.forEach { addRow(arrayOf(it + 1L)) }
        }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val rows = tables.getOrPut(uri.pathSegments[0]) { ArrayList() }
        rows.add(values!!)
        // The id is the row count after the add, so the first row gets 1, which matches the ids
        // query hands out. Query parameters are dropped from the returned URI.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size.toLong())
    }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** The in-app web page, its JS bridge, sharing, the calendar reminder and URL routing. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshToast() = forgetLastToast()

    @After
    fun reset() {
        AccountRepository.logout()
        LocationCache.setCurrentCity(null)
        // the pool keeps web views made on this test's application
        WebViewPool.activeDelegates.clear()
        WebViewPool.recycledDelegates.clear()
        WebViewPool.idleDelegates.clear()
    }

    /**
     * These accessors read private fields by name, so renaming mWebViewDelegate or webView breaks
     * them.
     */
    private fun field(obj: Any, name: String): Any? = obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(obj)

    private fun openPage(url: String): Activity =
        Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL_KEY, url)).setup().get()

    private fun Activity.delegate() = field(this, "mWebViewDelegate") as WebViewDelegate
    private fun Activity.x5() = field(delegate(), "webView") as X5WebView
    /**
     * The X5 view's inner view is cast to the system WebView, whose shadow records loads, history
     * and scripts.
     */
    private fun Activity.engine() = x5().view as android.webkit.WebView

    private fun logIn(mobile: String) = runBlocking {
        // Type 12 is passed to both calls, and the backend's last SMS to the number serves as the
        // code.
        Api.getSmsCaptcha(mobile, 12, "", "")
        Api.requestLogin(12, mobile, stub.backend.lastSms(mobile)!!)
        assertTrue(AccountRepository.isLoggedIn())
    }

    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun webPageLoadsShowsTitleGoesBackThenCloses() {
        val first = "${stub.server.base}/pages/agreement"
        val page = openPage(first)
        assertEquals(first, shadowOf(page.engine()).lastLoadedUrl)

        // the engine reports the served page's title
        val title = Regex("<title>(.*)</title>").find(URL(first).readText())!!.groupValues[1]
        shadowOf(page.engine()).webChromeClient!!.onReceivedTitle(page.engine(), title)
        assertEquals("用户服务协议", page.findViewById<TextView>(R.id.tv_title).text.toString())

        // a link followed on the page: back returns to the first page, then back closes
        shadowOf(page.engine()).pushEntryToHistory(first)
        shadowOf(page.engine()).pushEntryToHistory("${stub.server.base}/pages/disclaimer")
        page.onBackPressed()
        assertEquals(1, shadowOf(page.engine()).goBackInvocations)
        assertFalse(page.isFinishing)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.iv_close).visibility)
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun failedLoadShowsTheErrorPage() {
        // Port 1 on loopback takes no connection. The error itself is delivered by hand through
        // the client.
        val url = "http://127.0.0.1:1/pages/none"
        val page = openPage(url)
        val x5 = page.x5()
        x5.webViewClient.onReceivedError(x5, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.error_container).visibility)
    }

    @Test
    fun jsBridgeCalls() {
        val mobile = "13800000014"
        logIn(mobile)
        val page = openPage("${stub.server.base}/pages/mall")
        // The bridge is built for this page's tag, so its calls act on this page.
        val bridge = JsBridge(page.delegate().pageTag())

        // user info: the page asks the app to fetch the user again
        stub.backend.user(mobile)!!.nickname = "新昵称"
        bridge.updateUserInfo()
        waitFor("user info") { AccountRepository.getUserInfo()?.nickname == "新昵称" }

        // city, as the city picker left it
        LocationCache.setCurrentCity(WeicheCity(2, "上海", "shanghai").apply { province = "上海"; longitude = 121.47 })
        JSONObject(bridge.getCityInfo()).let {
            assertEquals("上海", it.getString("city_name"))
            assertEquals(2, it.getInt("city_id"))
            assertEquals(121.47, it.getDouble("longitude"), 0.0)
        }

        // calendar reminder: the page asks for the calendar; denied, nothing is added; granted,
        // an event with a 5-minute alert is in the calendar provider
        val calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        val calendarPermissions = listOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        fun remindAndAnswer(result: Int) {
            // Each request records a new object, so !== detects a repeat request for the same
            // permissions.
            val before = shadowOf(page).lastRequestedPermission
            // The event starts at 1_900_000_000_000 ms and ends 3_600_000 ms, one hour, later,
            // with a 5-minute alert.
            bridge.addCalenderRemindEvent(1_900_000_000_000, "年检提醒", "带上行驶证", "${stub.server.base}/pages/cars", 1_900_003_600_000, 5)
            waitFor("calendar asked") { shadowOf(page).lastRequestedPermission !== before }
            // Permissions are granted in the shadow before the answer, so checks made in the
            // callback pass.
            if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*calendarPermissions.toTypedArray())
            assertEquals(calendarPermissions, page.answerLastPermissionRequest(result))
        }
        remindAndAnswer(PackageManager.PERMISSION_DENIED)
        // A denial must leave the provider untouched; not even a table is created.
        assertTrue(calendar.tables.isEmpty())
        remindAndAnswer(PackageManager.PERMISSION_GRANTED)
        waitFor("event added") { calendar.tables["events"].orEmpty().isNotEmpty() }
        assertEquals("年检提醒", calendar.tables["events"]!![0].getAsString(CalendarContract.Events.TITLE))
        // The provider starts empty, so a single calendar row means the app inserted one calendar
        // itself.
        assertEquals(1, calendar.tables["calendars"]!!.size)
        assertEquals(5, calendar.tables["reminders"]!![0].getAsInteger(CalendarContract.Reminders.MINUTES))

        // share icon: shown, and a tap opens the share sheet
        bridge.showShareIcon("""{"title":"商城","summary":"好物","link":"${stub.server.base}/pages/mall"}""", true)
        waitFor("share icon") { page.findViewById<View>(R.id.iv_share).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.iv_share).performClick()
        waitFor("share sheet") { (page as FragmentActivity).supportFragmentManager.findFragmentByTag("ShareDialog") != null }

        // token expired: logged out, and the page loads again
        bridge.noticeTokenExpired()
        waitFor("logged out") { !AccountRepository.isLoggedIn() }
        assertEquals("登录状态已过期，请重新登录", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The rewarded-video states the page is sent, each read from the page's WebView as it is
     * evaluated: the main looper runs one task at a time, its clock moving on when none is due.
     */
    private fun Activity.rewardedVideoStates(count: Int, states: MutableList<Int> = ArrayList()): MutableList<Int> {
        val looper = shadowOf(Looper.getMainLooper())
        val engine = shadowOf(engine())
        var seen = engine.lastEvaluatedJavascript
        // The 20-second cap is wall-clock time. Each idle step moves the fake clock 50 ms and
        // sleeps 2 ms so other threads can progress.
        val end = System.currentTimeMillis() + 20_000
        while (states.size < count) {
            assertTrue("states so far: $states", System.currentTimeMillis() < end)
            if (looper.isIdle) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50))
                Thread.sleep(2)
                continue
            }
            looper.runOneTask()
            val js = engine.lastEvaluatedJavascript
            // The comparison is by identity, so only a newly evaluated script counts. The state is
            // the first number after "state".
            if (js !== seen && js.contains("callbackShowRewardedVideoAd(")) {
                states += Regex("state\\D*(\\d+)").find(js)!!.groupValues[1].toInt()
            }
            seen = js
        }
        return states
    }

    @Test
    fun aPagesRewardedVideoPlaysToItsEndAndItsStatesReachThePage() {
        AppInitializer.instance.setAgreementSigned(app)
        // All four ad providers must be registered. Priority dispatch gives a fixed order, and the
        // finally block restores Random, because AdConfig2 is shared across tests.
        waitFor("ad SDKs") { AdProviderManager.Providers.size == 4 }
        AdConfig2.dispatchType = DispatchType.Priority
        try {
            val page = openPage("${stub.server.base}/pages/mall")
            page.delegate().rewardVideoBridge!!.showRewardedVideoAd(9, "test_reward")
            // Four states arrive before the close button; the fifth comes after it. The same list
            // is carried on, so the whole order is checked as 4, 3, 7, 6, 5.
            val states = page.rewardedVideoStates(4)
            ShadowDialog.getLatestDialog().window!!.decorView.findText("关闭")!!.performClick()
            assertEquals(listOf(4, 3, 7, 6, 5), page.rewardedVideoStates(5, states))
        } finally {
            AdConfig2.dispatchType = DispatchType.Random
        }
    }

    @Test
    fun shareToWeChat() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val host = screen.get()
        val link = "${stub.server.base}/pages/mall"
        // Values are form-encoded because they hold Chinese text and a URL with ':' and '/'.
        RouterManager.route(host, "vehiclesmart://Share?title=${enc("商城")}&summary=${enc("好物")}&link=${enc(link)}")
        // The wait lasts until the sheet's view exists, so the click below has a view to find.
        waitFor("share sheet shown") { (host.supportFragmentManager.findFragmentByTag("ShareDialog") as DialogFragment?)?.view != null }
        val sheet = host.supportFragmentManager.findFragmentByTag("ShareDialog") as DialogFragment
        sheet.requireView().findViewById<View>(R.id.wx_friends_container).performClick()
        waitFor("shared") { ShadowToast.getTextOfLatestToast() == "分享成功" }
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.lastShare.platform)
        val web = ShareAction.lastShare.shareContent.mMedia as UMWeb
        assertEquals(link, web.toUrl())
        assertEquals("商城", web.title)

        // the sheet open when the screen turns: the screen comes back, without a sheet that has nothing to share
        RouterManager.route(host, "vehiclesmart://Share?title=${enc("商城")}&link=${enc(link)}")
        waitFor("share sheet again") { host.supportFragmentManager.findFragmentByTag("ShareDialog") != null }
        val turned = screen.recreate().get()
        waitFor("sheet closed") { turned.supportFragmentManager.findFragmentByTag("ShareDialog") == null }
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    @Test
    fun routing() {
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val page = "${stub.server.base}/pages/mall"
        fun route(url: String): Intent {
            RouterManager.route(host, url)
            // started() removes the intent it returns, so each route reads only its own start.
            return host.started()
        }

        route(page).let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals(page, it.getStringExtra(WebViewActivity.EXTRA_URL_KEY))
        }
        route("vehiclesmart://MainPage").let {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
            assertEquals(MainPageTabType.HOME, it.getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        }
        assertEquals(MainPageTabType.MINE, route("vehiclesmart://Mine").getSerializableExtra("EXTRA_JUMP_TO_TAB"))
        route("vehiclesmart://Web?url=${enc(page)}&title=${enc("商城")}").let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals(page, it.getStringExtra(WebViewActivity.EXTRA_URL_KEY))
        }
        assertEquals(LoginActivity::class.java.name, route("vehiclesmart://Login").component!!.className)
        assertEquals(MessageActivity::class.java.name, route("vehiclesmart://Message").component!!.className)
        // only a web page is loaded in the app's web view
        assertEquals(null, route("vehiclesmart://Web?url=${enc("file:///sdcard/page.html")}").getStringExtra(WebViewActivity.EXTRA_URL_KEY))
        // A scheme the app does not route goes to the system as ACTION_VIEW with the URL
        // unchanged.
        route("weixin://dl/business").let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("weixin://dl/business", it.dataString)
        }

        // a page that needs login while logged out: login first, then the page
        val toLogin = route("vehiclesmart://Web?need_login=1&url=${enc(page)}")
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        val mobile = "13800000017"
        login.findViewById<EditText>(R.id.sms_phone).setText(mobile)
        login.findViewById<View>(R.id.btn_sms_captcha).performClick()
        waitFor("sms") { stub.backend.lastSms(mobile) != null }
        login.findViewById<EditText>(R.id.edit_msg_verification_code).setText(stub.backend.lastSms(mobile))
        // The agreement box must be checked, or the login tap does not log in.
        login.findViewById<CheckBox>(R.id.tv_agreement).isChecked = true
        login.findViewById<View>(R.id.sms_login).performClick()
        waitFor("logged in") { login.isFinishing }
        login.started().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            assertEquals(page, it.getStringExtra(WebViewActivity.EXTRA_URL_KEY))
        }
    }
}
