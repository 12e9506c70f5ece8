/*
 * Shows the main page as tab pages in a pager, built from AppConfigManager's tab list. bindData
 * builds the tabs once and builds them again whenever an AppConfigReadyEvent is posted. An empty
 * tab list shows the error container instead, whose retry button asks for the tab info again.
 * onNewIntent can switch straight to a tab passed in EXTRA_JUMP_TO_TAB, and back presses use a
 * two-second flag before finishing.
 */
package cn.raldelio.model.vehiclesmart.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.coroutines.AppScope
import app.push.UmengInitializer
import cn.raldelio.model.vehiclesmart.R
import app.account.AppConfigManager
import cn.raldelio.model.vehiclesmart.event.AppConfigReadyEvent
import cn.raldelio.model.vehiclesmart.model.beans.MainPageTabType
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import app.home.mainpage.MainTabFactory
import app.main.adapter.MainPageTabAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class MainActivity : BaseAppActivity() {
    companion object {
        const val EXTRA_JUMP_TO_TAB = "EXTRA_JUMP_TO_TAB"
        const val EXTRA_NEED_RELOAD = "EXTRA_NEED_RELOAD"
        const val EXTRA_RELOAD_URL = "EXTRA_RELOAD_URL"
    }

    private val mPageAdapter = MainPageTabAdapter(supportFragmentManager, lifecycle)
    private var mDelayExit = false

    override fun initView() {
        view_pager.apply {
            // Swiping is off, so the page changes only through code such as setCurrentItem.
            isUserInputEnabled = false
            // Up to five pages on each side of the current one stay alive, so switching tabs does
            // not rebuild them.
            offscreenPageLimit = 5
            adapter = mPageAdapter
        }

        tv_retry.setOnClickListener {
            // The error container stays visible until initTabs runs again with a non-empty list,
            // for example from the AppConfigReadyEvent observer.
            AppConfigManager.refreshTabInfo()
        }
    }

    override fun bindData() {
        initTabs()
        // From here on, the dialog delegate follows this activity's lifecycle.
        lifecycle.addObserver(MainPageDialogDelegate(this))
        // The event payload is unused; initTabs reads the current tab list from AppConfigManager
        // again.
        LiveEventBus.get(AppConfigReadyEvent::class.java).observe(this) { event ->
            initTabs()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UmengInitializer.init(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Missing extras give null; only a MainPageTabType value leads to a jump.
        val jumpTab = intent?.extras?.getSerializable(EXTRA_JUMP_TO_TAB)
        if (jumpTab is MainPageTabType) {
            // A negative position means the tab is not in the current list, so the jump is
            // dropped. Otherwise the pager jumps there without a scroll animation.
            mPageAdapter.getPagePosition(jumpTab).takeIf { it >= 0 }?.let { position ->
                view_pager.setCurrentItem(position, false)
            }
        }
    }

    private fun initTabs() {
        val tabs = AppConfigManager.getTabInfos()
        if (tabs.isNotEmpty()) {
            mPageAdapter.updateTabInfo(tabs)
            MainTabFactory.initTabs(
                tabs,
                view_pager,
                tab_layout
            )
            // This also hides the error page after a retry succeeds.
            error_container.visibility = View.GONE
        } else {
            showErrorPage()
        }

    }

    private fun showErrorPage() {
        error_container.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getPageName(): String = "主页"

    override fun needImmersionBar(): Boolean = true

    override fun onBackPressed() {
        hideKeyboard()
        // A second press within two seconds closes the page
        if (!mDelayExit) {
            mDelayExit = true
            // The reset runs on AppScope, so the flag clears two seconds after the first press.
            AppScope.launch {
                delay(2000L)
                mDelayExit = false
            }
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        } else {
            // A second press inside the window calls finish directly instead of the default back
            // handling.
            finish()
        }
    }
}
