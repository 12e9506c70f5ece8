package cn.raldelio.model.vehiclesmart

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.account.AppConfigManager
import app.startup.AppInitializer
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.StubServerRule
import testsupport.waitFor

/** The main-page popups: the event ads on opening, then what a copied text calls for on coming back. */
@RunWith(RobolectricTestRunner::class)
class MainPagePopupsTest {
    @get:Rule
    val stub = StubServerRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private lateinit var controller: ActivityController<MainActivity>

    private fun mainPage() {
        AppInitializer.instance.setAgreementSigned(app)
        AppConfigManager.refreshTabInfo()
        waitFor("config") { AppConfigManager.getTabInfos().size == 3 }
        // The controller is kept so the page can be destroyed after each test.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The bus and the dialog queue outlive a test: a page left open would answer the next one's events. */
    @After
    fun closeMainPage() {
        controller.pause().stop().destroy()
    }

    private fun MainActivity.popup(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Waits for the popup, then clicks the view that closes it. */
    private fun MainActivity.waitAndClose(tag: String, clicked: Int = R.id.close): View {
        // Waits for the clicked view, not just the fragment, because the dialog's view exists only
        // some time after it is added.
        waitFor("$tag popup") { popup(tag)?.view?.findViewById<View>(clicked) != null }
        val view = popup(tag)!!.requireView()
        view.findViewById<View>(clicked).performClick()
        // The view is returned after closing so its texts can still be read.
        waitFor("$tag popup closed") { popup(tag) == null }
        return view
    }

    /** Copies the text elsewhere and comes back to the app. */
    private fun ActivityController<MainActivity>.returnWithClipboard(text: String) {
        // The clip is set while the app is stopped, so the app reads it when it comes back.
        pause().stop()
        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("copied", text))
        restart().start().resume()
    }

    @Test
    fun eventAdsOnOpeningThenTheCopiedTokensPopupOnReturning() {
        mainPage()
        val main = controller.get()
        // the event ad, clicked: reported, and its page opened
        main.waitAndClose("event", R.id.banner_image)
        // The event ad request was served with this id.
        assertTrue(stub.server.obvitro.served.contains("YOUR_EVENT_AD_ID 1"))
        waitFor("click reported") { stub.server.obvitro.hits.any { it.event == "click" && it.params["ad"] == "obvitro_event1" } }
        assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        controller.returnWithClipboard("CAR2026")
        waitFor("token asked") { stub.server.requests.any { it.contains("clipboard/token?city_id=1&token=CAR2026") } }
        val token = main.waitAndClose("token")
        assertEquals("好友送你一张洗车券", token.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("打开即可领取", token.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun anUnknownTokenIsSearchedAndItsPopupWaitsForTheOneShowing() {
        mainPage()
        val main = controller.get()
        // The event popup is left open, so the next popup has to wait.
        waitFor("event popup") { main.popup("event")?.view != null }

        controller.returnWithClipboard("帮我查一下违章")
        waitFor("keyword searched") { stub.server.requests.any { it.contains("search/rc") } }
        // While the event popup shows, neither the token popup nor the search popup is shown.
        assertNull(main.popup("token"))
        assertNull(main.popup("search"))

        main.waitAndClose("event")
        // The search popup appears only once the event popup is closed.
        val search = main.waitAndClose("search")
        assertEquals("违章查询", search.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
