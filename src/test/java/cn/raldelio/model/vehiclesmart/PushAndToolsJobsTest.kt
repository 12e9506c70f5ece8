package cn.raldelio.model.vehiclesmart

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.kefu.KefuLauncher
import app.startup.AppInitializer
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
import testsupport.waitFor

/** J18 push and J25's customer-service chat, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
class PushAndToolsJobsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun j18_aClickedPushOpensItsTargetThroughTheSplash() {
        AppInitializer.instance.setAgreementSigned(app)
        val url = "vehiclesmart://Message"
        val push = Intent(app, OfflinePushActivity::class.java).putExtra("body", """{"extra":{"push_target_url":"$url"}}""")
        Robolectric.buildActivity(OfflinePushActivity::class.java, push).setup()
        val redirect = shadowOf(app).nextStartedActivity
        assertEquals(RedirectActivity::class.java.name, redirect.component!!.className)

        Robolectric.buildActivity(RedirectActivity::class.java, redirect).setup()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(url, splash.getStringExtra(SplashActivity.EXTRA_REDIRECT_URL_KEY))
    }

    @Test
    fun customerServiceChatStartsForTheVisitor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        KefuLauncher.instance.openKefuChat(activity)
        waitFor("chat screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("YOUR_KEFU_ACCESS_ID", IMChatManager.getInstance().accessId)
    }
}
