package app.net

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.account.AccountRepository as Session
import app.account.repository.AccountRepository
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StubServerRule

/** The app's own API client against the backend stand-in, as the repositories call it. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * The session is shared, so each test ends logged out.
     */
    @After
    fun logout() = Session.logout()

    private fun <T> success(result: APIResult<T>): T =
        (result as? APIResult.Success)?.data ?: throw AssertionError("expected success: $result ${stub.server.requests}")

    private fun status(result: APIResult<*>): Int = (result as APIResult.Error).exception.status

    @Test
    fun signedCallsCarryTheTokenAndAnExpiredTokenLogsOut() = runBlocking {
        val mobile = "13800000024"
        // The first SMS request needs no image captcha, so its id and code are empty.
        success(AccountRepository.getSmsCaptcha(mobile, 12, "", ""))
        success(AccountRepository.requestLogin(12, mobile, stub.backend.lastSms(mobile)!!))
        assertTrue(Session.isLoggedIn())

        assertEquals(mobile, success(AccountRepository.getUserInfo()).user_info!!.mobile)
        assertEquals(3, success(AccountRepository.requestMessageList(1)).messages.size)

        // The backend treats the expired token as 1004, which drops the session and starts the
        // login screen.
        stub.backend.expire(Session.getToken())
        assertEquals(1004, status(AccountRepository.getUserInfo()))
        assertFalse(Session.isLoggedIn())
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun smsCodeAskedAgainNeedsTheImageCaptcha() = runBlocking {
        val mobile = "13800000025"
        success(AccountRepository.getSmsCaptcha(mobile, 12, "", ""))
        // Asking again at once gives 1913, because the image captcha is now needed.
        assertEquals(1913, status(AccountRepository.getSmsCaptcha(mobile, 12, "", "")))

        val captchaId = "0123456789abcdef0123456789abcdef"
        // Fetching the image makes the backend hold a code for this id.
        java.net.URL("${stub.server.base}/api/auto/captcha/$captchaId").readBytes()
        assertEquals(1914, status(AccountRepository.getSmsCaptcha(mobile, 12, captchaId, "wrong")))

        java.net.URL("${stub.server.base}/api/auto/captcha/$captchaId").readBytes()
        val right = stub.backend.captchaCode(captchaId)!!
        // the captcha is right, but the last code went out less than a minute ago
        assertEquals(1912, status(AccountRepository.getSmsCaptcha(mobile, 12, captchaId, right)))
        // Only the first SMS code was sent.
        assertEquals(1, stub.backend.smsInbox[mobile]!!.size)
    }

    @Test
    fun aNetworkFailureIsAnErrorThatKeepsTheSession() = runBlocking {
        val mobile = "13800000026"
        success(AccountRepository.getSmsCaptcha(mobile, 12, "", ""))
        success(AccountRepository.requestLogin(12, mobile, stub.backend.lastSms(mobile)!!))
        stub.server.stop()

        // A network failure is status -1 and leaves the session logged in.
        assertEquals(-1, status(AccountRepository.getUserInfo()))
        assertTrue(Session.isLoggedIn())
    }
}
