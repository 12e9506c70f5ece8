package cn.raldelio.model.vehiclesmart

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.account.AccountRepository
import app.account.AppConfigManager
import app.home.adapter2.HomeShowcaseAdapter
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.raldelio.model.vehiclesmart.model.beans.Article
import app.startup.AppInitializer
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import com.zaaach.citypicker.CityPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import testsupport.StubServerRule
import testsupport.waitFor

/** The home and mine tabs against the backend stand-in, driven from the main screen. */
@RunWith(RobolectricTestRunner::class)
class HomeMineJobsTest {
    @get:Rule
    val stub = StubServerRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun logout() = AccountRepository.logout()

    /** The main screen, as the app opens it: after consent, with the tab config in. */
    private fun mainWithTabs(): MainActivity {
        // Consent is given and the tab config loaded before the activity is built, so its tabs
        // come from that config.
        AppInitializer.instance.setAgreementSigned(app)
        AppConfigManager.refreshTabInfo()
        waitFor("config") { AppConfigManager.getTabInfos().size == 3 }
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tab(main: MainActivity, index: Int): View {
        // False means no smooth scroll, so the page changes at once.
        main.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
        lateinit var fragment: Fragment
        waitFor("tab $index") {
            // ViewPager2 tags its fragments "f" plus the item id, and that id is the position by
            // default. Resumed and shown excludes pages kept off screen.
            main.supportFragmentManager.fragments.firstOrNull { it.isResumed && it.view?.isShown == true && it.tag == "f$index" }
                ?.also { fragment = it } != null
        }
        return fragment.requireView()
    }

    /**
     * measure(0, 0) is unspecified, and the 10000 height lets every row bind.
     */
    private fun list(view: View, id: Int) = view.findViewById<RecyclerView>(id).also { it.measure(0, 0); it.layout(0, 0, 1080, 10000) }

    @Test
    fun homeShowsThePageAndGoodsPagesAndReloadsForAnotherCity() {
        val home = tab(mainWithTabs(), 0)
        val goods = list(home, R.id.rv_home_news)
        // 11 rows, then 21: each goods page adds 10.
        waitFor("first goods page") { goods.adapter!!.itemCount == 11 }
        // This is the stub's limit for city 1, or the no-limit text when it has none.
        assertEquals(stub.backend.trafficLimit(1) ?: "不限行", home.findViewById<TextView>(R.id.tv_traffic_control).text.toString())
        assertEquals("搜索车品、服务", home.findViewById<TextView>(R.id.tv_search).text.toString())
        assertEquals(4, list(home, R.id.rv_home_services).adapter!!.itemCount)

        // pulled up once the refresh has settled
        val refresh = home.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.showcase_refresh_layout)
        // autoLoadMore returns false while the layout is still busy, so it is retried until it
        // starts.
        waitFor("load-more started") { refresh.autoLoadMore() }
        waitFor("second goods page") { goods.adapter!!.itemCount == 21 }

        // The list is laid out again so the new rows have holders.
        list(home, R.id.rv_home_news).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        home.findViewById<View>(R.id.tv_address).performClick()
        waitFor("city picker") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog lists CityPicker.CITIES in order, so an index in that list is the item
        // position.
        shadowOf(picker).clickOnItem(CityPicker.CITIES.indexOf("上海"))
        // The picked city goes to the backend as city_id=2.
        waitFor("page for the new city") { stub.server.requests.any { it.contains("launch_config?city_id=2") } }
        assertEquals("上海", home.findViewById<TextView>(R.id.tv_address).text.toString())
    }

    @Test
    fun mineShowsServicesBannerAndNewsWithFeedAdsAndTheLoginGate() {
        val mine = tab(mainWithTabs(), 2)
        waitFor("services") { list(mine, R.id.rv_mine_service).adapter!!.itemCount == 3 }
        val news = list(mine, R.id.rv_mine_news)
        // ten articles and the ObviTro feed ads placed among them
        waitFor("news with feed ads") { news.adapter!!.itemCount > 10 }
        waitFor("banner ad") { mine.findViewById<FrameLayout>(R.id.fl_banner).childCount > 0 }
        assertEquals(app.getString(R.string.str_mine_no_login_hint), mine.findViewById<TextView>(R.id.tv_name).text.toString())

        // a row bound again as the list scrolls shows only its new item: its picture, none, or one ad
        val adapter = news.adapter as HomeShowcaseAdapter
        val items = adapter.data.map { it as ObviTroDataWrapper<*> }
        fun pictures(n: Int) = items.indexOfFirst { (it.data as? Article)?.images?.size == n }
        // One holder is bound to several items, as recycling does. It uses the view type of the
        // first data row, which comes after the headers.
        val holder = adapter.createViewHolder(news, adapter.getItemViewType(adapter.headerLayoutCount))
        // Data indexes are shifted past the header rows.
        fun bind(index: Int) = adapter.bindViewHolder(holder, index + adapter.headerLayoutCount)
        val (one, two, three) = listOf(pictures(1), pictures(2), pictures(3))
        // Three pictures, then one: the three-picture row must not stay visible.
        bind(three)
        bind(one)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.iv_image).visibility)
        (items[two].data as Article).images.clear()
        bind(two)
        assertEquals(View.GONE, holder.getView<View>(R.id.iv_image).visibility)
        assertEquals(View.GONE, holder.getView<View>(R.id.ll_3_pic).visibility)
        val ad = items.indexOfFirst { it.type == DataType.OBVITRO }
        bind(ad)
        // Binding the same ad twice must leave one ad view, not two.
        bind(ad)
        assertEquals(1, holder.getView<FrameLayout>(R.id.ad_container).childCount)

        mine.findViewById<View>(R.id.iv_avatar).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
