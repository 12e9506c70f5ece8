package cn.raldelio.model.vehiclesmart

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import java.time.Duration
import android.telephony.TelephonyManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.account.AccountRepository
import app.privacy.PrivacyFlags
import app.startup.AppInitializer
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import cn.raldelio.model.vehiclesmart.ui.account.message.MessageActivity
import cn.raldelio.model.vehiclesmart.ui.account.setting.SettingsActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import cn.raldelio.model.vehiclesmart.wxapi.WXEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import onekeylogin.OneKeyLoginClient
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.forgetLastToast
import testsupport.waitFor
import java.net.URL

/** Login (SMS, WeChat, one-key), messages and settings against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val stub = StubServerRule()
    private val backend get() = stub.backend
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun freshToast() = forgetLastToast()

    /**
     * Login and consent flags outlive a test in the process, so every test starts logged out and
     * without consent.
     */
    @After
    fun reset() {
        AccountRepository.logout()
        PrivacyFlags.setPolicyAccepted(false)
        PrivacyFlags.setProtocolAccepted(false)
    }

    /**
     * getDeclaredField sees only the class itself, so the loop walks up the superclasses. If no
     * class declares the name, c becomes null and c!! throws.
     */
    private fun field(obj: Any, name: String): Any? {
        var c: Class<*>? = obj.javaClass
        while (true) {
            try {
                return c!!.getDeclaredField(name).apply { isAccessible = true }.get(obj)
            } catch (e: NoSuchFieldException) {
                c = c!!.superclass
            }
        }
    }

    private fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** The code the captcha image for [id] shows, once the image has been served. */
    private fun captchaOf(id: String): String {
        // The backend knows a captcha's code only after its image is served, so the image is
        // fetched once when the code is unknown.
        if (backend.captchaCode(id) == null) URL("${stub.server.base}/api/auto/captcha/$id").readBytes()
        return backend.captchaCode(id)!!
    }

    private fun Activity.askSms(mobile: String): String {
        type(R.id.sms_phone, mobile)
        click(R.id.btn_sms_captcha)
        // freshToast clears the last toast before each test, so an earlier test's toast cannot
        // satisfy this wait.
        waitFor("sms to $mobile") { ShadowToast.getTextOfLatestToast() == "短信验证码发送成功" }
        return backend.lastSms(mobile)!!
    }

    private fun Activity.smsLogin(code: String?) {
        type(R.id.edit_msg_verification_code, code)
        findViewById<CheckBox>(R.id.tv_agreement).isChecked = true
        click(R.id.sms_login)
    }

    private fun logIn(mobile: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.smsLogin(login.askSms(mobile))
        waitFor("login") { AccountRepository.isLoggedIn() }
    }

    /**
     * Each poll moves the main looper clock on by 50 ms, so delayed posts run; plain waitFor does
     * not move time.
     */
    private fun waitWithClock(what: String, condition: () -> Boolean) = waitFor(what) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun smsLoginWithImageCaptcha() {
        val mobile = "13800000008"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.askSms(mobile)

        // a second code within the hour: 1913, the captcha area shows with a fresh 32-hex id
        login.click(R.id.btn_sms_captcha)
        waitFor("captcha area") { login.findViewById<View>(R.id.container_img_cerification_code).visibility == View.VISIBLE }
        // The captcha id is read from the activity's field, since no view shows it.
        val first = field(login, "mRandomStr") as String
        assertTrue(first, first.matches(Regex("[0-9a-f]{32}")))

        // a wrong captcha: 1914 and a new image
        captchaOf(first)
        login.type(R.id.edit_img_verification_code, "wrong")
        login.click(R.id.btn_sms_captcha)
        waitFor("1914") { field(login, "mRandomStr") != first }
        assertEquals("图形验证码错误，请重新输入", ShadowToast.getTextOfLatestToast())

        // the right captcha, a minute later, sends the code; the code logs in
        val now = System.currentTimeMillis()
        // Only the stub backend's clock moves; the app keeps real time.
        backend.clock = { now + 120_000 }
        login.type(R.id.edit_img_verification_code, captchaOf(field(login, "mRandomStr") as String))
        login.click(R.id.btn_sms_captcha)
        waitFor("second code") { backend.smsInbox[mobile]!!.size == 2 }
        login.smsLogin(backend.lastSms(mobile))
        waitFor("logged in and closed") { AccountRepository.isLoggedIn() && login.isFinishing }
    }

    @Test
    fun wrongSmsCodeIsToldThenLoginJumpsToTheTarget() {
        val mobile = "13800000018"
        val intent = Intent(app, LoginActivity::class.java)
            .putExtra(LoginActivity.EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, true)
            .putExtra(LoginActivity.EXTRA_TARGET_CLASS, MessageActivity::class.java)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val code = login.askSms(mobile)
        // Whichever code was sent, this picks a different six-digit one.
        login.smsLogin(if (code == "000000") "111111" else "000000")
        waitFor("1915 told") { ShadowToast.getTextOfLatestToast() == "短信验证码错误，请检查后重试" }
        assertFalse(AccountRepository.isLoggedIn())

        login.smsLogin(code)
        waitFor("logged in") { login.isFinishing }
        // After login the activity starts the class named in its extras, then finishes.
        assertEquals(MessageActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun weChatLoginWithPhoneBinding() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<CheckBox>(R.id.tv_agreement).isChecked = true
        login.click(R.id.btn_login_weixin)
        // WeChat answers the auth request through the app's callback activity
        val vm = (field(login, "mLoginViewModel\$delegate") as Lazy<*>).value!!
        // The state must match the wxState the view model sent with the auth request.
        val resp = SendAuth.Resp().apply { code = backend.wechatAuthCode("wx-user-9"); state = field(vm, "wxState") as String; errCode = 0 }
        val extras = Bundle().also { resp.toBundle(it) }
        val wx = Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtras(extras)).setup().get()
        // The callback activity passes the answer on and finishes at once.
        assertTrue(wx.isFinishing)

        // no phone bound yet: 1917 turns the form into phone binding
        waitFor("bind form") { login.findViewById<View>(R.id.phone_bind_title).visibility == View.VISIBLE }
        val mobile = "13800000009"
        login.smsLogin(login.askSms(mobile))
        waitFor("logged in") { AccountRepository.isLoggedIn() && login.isFinishing }
        assertEquals("wx-user-9", backend.user(mobile)!!.wechatId)
    }

    @Test
    fun oneKeyLogin() {
        val mobile = "13800000010"
        // One-key login reads the line number from the shadowed telephony service.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(mobile)
        AppInitializer.instance.setAgreementSigned(app)
        waitFor("one-key sdk ready") { PrivacyFlags.isBothAccepted() }
        // an earlier test's login screen may have left its one-key page open in this process
        OneKeyLoginClient.getInstance().finishAuthActivity()

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tv_one_key_login).visibility)
        waitFor("one-key login") { AccountRepository.isLoggedIn() && login.isFinishing }
        assertEquals(mobile, AccountRepository.getUserInfo()!!.mobile)
    }

    @Test
    fun messageListPagedAndClickRoutes() {
        val mobile = "13800000011"
        logIn(mobile)
        repeat(9) { backend.postMessage(mobile, "消息$it", "内容", "${stub.server.base}/pages/m$it") }

        val messages = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = messages.findViewById<RecyclerView>(R.id.recycler_view)
        // the refresh layout animates before it loads: let the clock run
        waitWithClock("page 1") { list.adapter!!.itemCount == 10 }
        val refresh = messages.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // the user pulls up for more
        val pullUp = field(refresh, "mLoadMoreListener") as OnLoadMoreListener
        // The listener is called directly, as a pull-up would call it.
        pullUp.onLoadMore(refresh)
        waitWithClock("page 2") { list.adapter!!.itemCount == 12 }
        pullUp.onLoadMore(refresh)
        waitWithClock("no more data") { field(refresh, "mFooterNoMoreData") == true }
        assertEquals(12, list.adapter!!.itemCount)

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Position 0 opens m8, the last message posted, so the list is newest first.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(messages).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("${stub.server.base}/pages/m8", next.getStringExtra(WebViewActivity.EXTRA_URL_KEY))
    }

    @Test
    fun settingsLogoutAndDeleteAccount() {
        val mobile = "13800000012"
        logIn(mobile)
        var logoutEvents = 0
        // Counts logout events, so the test can check that exactly one is sent.
        LiveEventBus.get(UserLogoutEvent::class.java).observeForever { logoutEvents++ }

        var settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.click(R.id.tv_logout)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("logout event") { logoutEvents == 1 }
        assertFalse(AccountRepository.isLoggedIn())
        assertTrue(settings.isFinishing)

        val other = "13800000022"
        // A second number, so the deleted user is a different one from the logged-out user.
        logIn(other)
        settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.click(R.id.user_unregister_container)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("account deleted and logged out") { !AccountRepository.isLoggedIn() && settings.isFinishing }
        // The deleted user is gone from the backend, not only logged out here.
        assertNull(backend.user(other))
    }
}
