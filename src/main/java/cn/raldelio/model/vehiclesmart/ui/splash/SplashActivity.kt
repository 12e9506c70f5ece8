/*
 * Decides the first screen after launch. If the user agreement is not yet signed, the agreement
 * dialog is shown first; dismissing it marks the agreement signed and runs the same splash job.
 * The splash job refreshes tab info, loads the cached city and loads a splash ad into fl_ad.
 * Leaving the splash always goes through jumpOut. jumpOut sends the user to the guide when the
 * stored guide version is older than the app's version code. Otherwise it goes to the redirect URL
 * read from the launch intent in initView, or to MainActivity when that URL is blank.
 */
package cn.raldelio.model.vehiclesmart.ui.splash

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import ad.registry.AdConfig2
import app.ad.reward.SplashAdHelper
import app.router.RouterManager
import app.file.AppInfoUtil
import cn.briletia.gumpert.common.utils.StringUtils
import app.file.check.getPreference
import app.file.check.show
import f.a.b.city.LocationCache
import app.startup.AppInitializer
import cn.raldelio.model.vehiclesmart.R
import app.account.AppConfigManager
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import cn.raldelio.model.vehiclesmart.ui.guide.GuideActivity
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import app.ui.splash.SplashAdListener
import app.ui.splash.agreement.UserAgreementDialog
import cn.raldelio.model.vehiclesmart.utils.StatusBarHelper
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseAppActivity() {


    // Redirect target from the launch intent; an empty string means none, so jumpOutToOther falls
    // back to MainActivity.
    private var mRedirectUrl = ""
    private var mNeedRedirect = false

    private var mJumpOutAnimator: ValueAnimator? = null


    override fun getBackPage(): Class<*>? {
        return null
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun getPageName() = "开机屏"

    override fun bindData() {
        // On either branch runSplashJob runs: directly when signed, otherwise from onDialogDismiss
        // once the dialog closes.
        val isAgreementSigned = AppInitializer.instance.isAgreementSigned(this)
        if (isAgreementSigned) {
            runSplashJob()
        } else {
            showPrivateRemindDialog()
        }
    }

    private fun jumpOut() {
        mJumpOutAnimator?.cancel()
        val currentVersionCode = AppInfoUtil.getVersionCode(this)
        // A missing preference reads as 0, so with a positive version code the guide shows when
        // nothing is stored. Example: stored 12 and current 13 opens the guide; stored 13 and
        // current 13 goes to main or the redirect.
        val lastShowGuideVersion = getPreference("PREF_LAST_SHOW_GUIDE_VERSION", 0)
        if (lastShowGuideVersion < currentVersionCode) {
            jumpOutToGuide()
        } else {
            jumpOutToOther()
        }
    }

    private fun jumpOutToGuide() {
        val guide = Intent(this@SplashActivity, GuideActivity::class.java)
        startActivity(guide)
        finish()
    }

    private fun jumpOutToMain() {
        val main = Intent(this@SplashActivity, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and drops the activities above
        // it instead of stacking a second instance.
        main.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(main)
        finish()
    }

    private fun jumpOutToOther() {
        if (StringUtils.isBlank(mRedirectUrl)) {
            jumpOutToMain()
        } else {
            // RouterManager decides how the redirect URL is opened; the splash finishes afterwards
            // on both branches.
            RouterManager.route(this, mRedirectUrl)
        }
        finish()
    }

    override fun initView() {
        // A missing extra becomes an empty string, which the blank checks treat as no redirect.
        mRedirectUrl = intent.getStringExtra(SplashActivity.EXTRA_REDIRECT_URL_KEY) ?: ""
        mNeedRedirect = !StringUtils.isBlank(mRedirectUrl)
    }

    override fun initImmersionBar() {
        StatusBarHelper.setup(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    private fun runSplashJob() {
        AppConfigManager.refreshTabInfo()
        LocationCache.loadCurrentCityFromPrefs()
        showAd()
    }

    private fun showAd() {
        // The logo container is handed to the ad config before the ad load starts, so it is set
        // when loading begins.
        AdConfig2.SplashConfig.setSplashView(logo_container)
        fl_ad.show()
        SplashAdHelper.instance.loadSplash(
            this, fl_ad, SplashAdListener(
                this
            )
        )

    }


    private fun showPrivateRemindDialog() {
        val privacyDialog = UserAgreementDialog(this)
        privacyDialog.setOnDismissListener { dialog -> this.onDialogDismiss(dialog) }
        privacyDialog.show()
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        // Any dismissal counts as acceptance here: the agreement is stored as signed and the
        // splash job starts, whatever way the dialog was closed.
        AppInitializer.instance.setAgreementSigned(this)
        runSplashJob()
    }

    companion object {
        const val EXTRA_REDIRECT_URL_KEY = "EXTRA_REDIRECT_URL"
        const val EXTRA_PERMISSION_REQUESTED_KEY = "EXTRA_PERMISSION_REQUESTED"

        // Entry point for callbacks outside the activity
        fun jumpOutOf(splashActivity: SplashActivity) {
            splashActivity.jumpOut()
        }
    }


}
