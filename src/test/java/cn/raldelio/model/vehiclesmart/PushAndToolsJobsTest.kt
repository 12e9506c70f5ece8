package cn.raldelio.model.vehiclesmart

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.kefu.KefuLauncher
import app.push.UmengInitializer
import app.startup.AppInitializer
import app.util2.MiniProgramLauncher
import cn.briletia.gumpert.umeng.OfflinePushActivity
import cn.raldelio.model.vehiclesmart.ui.RedirectActivity
import cn.raldelio.model.vehiclesmart.ui.splash.SplashActivity
import com.moor.imkf.IMChatManager
import com.moor.imkf.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.QueryOnlyProvider
import testsupport.waitFor

/** Push, the customer-service chat and the mini-program launch, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class PushAndToolsJobsTest {
    /**
     * Robolectric gives each test a fresh application, so state set on it does not carry over to
     * the next test.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun aRegisteredPushWhenClickedOpensItsTargetThroughTheSplash() {
        // Consent is stored before the push token is awaited; in the consent test, a stored device
        // token only follows the tap on agree.
        AppInitializer.instance.setAgreementSigned(app)
        waitFor("push registered") { UmengInitializer.getPushToken(app).isNotEmpty() }
        val url = "vehiclesmart://Message"
        // The push body is JSON, and the target sits at extra.push_target_url; the test expects
        // that string to reach the splash unchanged.
        val push = Intent(app, OfflinePushActivity::class.java).putExtra("body", """{"extra":{"push_target_url":"$url"}}""")
        Robolectric.buildActivity(OfflinePushActivity::class.java, push).setup()
        // nextStartedActivity removes the intent it returns, so each call yields the following
        // start. The push screen hands off to RedirectActivity and does not open the target
        // itself.
        val redirect = shadowOf(app).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, redirect.component!!.className)

        // The recorded intent is replayed into RedirectActivity to follow the chain one more step.
        Robolectric.buildActivity(RedirectActivity::class.java, redirect).setup()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The target travels to the splash as an extra, so the splash chooses when to open it.
        assertEquals(url, splash.getStringExtra(SplashActivity.EXTRA_REDIRECT_URL_KEY))
    }

    @Test
    fun customerServiceChatStartsForTheVisitor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        KefuLauncher.instance.openKefuChat(activity)
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor("chat screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The chat SDK must have been set up with exactly this access id.
        assertEquals("YOUR_KEFU_ACCESS_ID", IMChatManager.getInstance().accessId)
    }

    /** WeChat's side for the test: keeps each query the open SDK makes of it. */
    class WeChatProvider : QueryOnlyProvider() {
        /**
         * Null stands for "no rows"; the provider only records each call. The record is the last
         * path segment and the first four selection args. A query without args fails on args!!.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
            null.also { queries += uri.lastPathSegment + " " + args!!.take(4) }
    }

    @Test
    fun aMiniProgramLaunchReachesWeChatWithTheAppsWeChatId() {
        AppInitializer.instance.setAgreementSigned(app)
        // WeChat installed, signed with the certificate the open SDK checks for
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            // The package signature is what the open SDK compares before it will talk to WeChat.
            signatures = arrayOf(Signature(WECHAT_CERTIFICATE))
        })
        // Under this authority, the launch's query reaches WeChatProvider.
        Robolectric.setupContentProvider(WeChatProvider::class.java, "com.tencent.mm.sdk.comm.provider")

        MiniProgramLauncher.launchMiniProgram(app, "gh_vehiclesmart", "pages/coupon?id=7", 2)
        // Exactly one query is expected. Its first argument is the app's WeChat key from
        // resources, then the mini-program id, the page path and the type 2.
        assertEquals(listOf("launchWXMiniprogram [${app.getString(R.string.weixin_key)}, gh_vehiclesmart, pages/coupon?id=7, 2]"), queries)
    }

    companion object {
        /**
         * The list lives in the companion so the provider instance that Robolectric creates can
         * write to it. It holds every query made while the class runs.
         */
        val queries = mutableListOf<String>()

        /** WeChat's public signing certificate, as the open SDK compares it. */
        const val WECHAT_CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302" +
            "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355" +
            "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564" +
            "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f" +
            "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17" +
            "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f" +
            "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f" +
            "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047" +
            "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504" +
            "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13" +
            "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859" +
            "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355" +
            "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c" +
            "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad" +
            "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e" +
            "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
