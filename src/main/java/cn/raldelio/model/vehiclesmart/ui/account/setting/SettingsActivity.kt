/*
 * Settings screen whose rows open the city picker or route to the disclaimer, privacy and license
 * pages. Logout and account deletion go through confirmation dialogs to SettingsViewModel.
 * bindData shows the logout and deletion rows only when AccountRepository reports a logged-in
 * user, passes the activity to the view model, and mirrors its city name and loading state into
 * the views. A UserLogoutEvent on LiveEventBus shows a toast, hides the logout row and closes the
 * screen.
 */
package cn.raldelio.model.vehiclesmart.ui.account.setting

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.router.RouterManager
import app.file.check.hide
import app.file.check.show
import f.a.b.b.h.toast.showToast
import f.a.b.city.LocationCache
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.raldelio.model.vehiclesmart.R
import app.account.AccountRepository
import app.config.AppUrls
import app.ui.city.SettingsViewModel
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.blankj.utilcode.util.LogUtils

class SettingsActivity : BaseAppActivity() {

    /**
     * viewModels() ties the instance to this activity's ViewModelStore, so it outlives
     * configuration changes.
     */
    private val mSettingsViewModel: SettingsViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    override fun getPageName(): String {
        return "设置页"
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<TextView>(R.id.tv_current_version).text = "v1.0.0"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        /// 退出登录
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage("是否退出登录?")
                .setPositiveButton("确认") { _, _ ->
                    mSettingsViewModel.logout()
                    // The screen closes as soon as logout is requested, without waiting for its
                    // result.
                    finish()
                }
                .setNegativeButton("取消") { _, _ -> }
                .show()
        }
        //修改城市
        findViewById<LinearLayout>(R.id.city_container).setOnClickListener {
            LocationCache.showCityPicker(this)
        }
        //服务协议
        findViewById<LinearLayout>(R.id.service_container).setOnClickListener {
            RouterManager.route(this, AppUrls.getDisclaimerUrl())
        }
        //隐私政策
        findViewById<LinearLayout>(R.id.private_container).setOnClickListener {
            RouterManager.route(this, AppUrls.getPermissionAgreementUrl())
        }
        //许可证
        findViewById<LinearLayout>(R.id.license_container).setOnClickListener {
            RouterManager.route(this, AppUrls.getLicenseCenterUrl())
        }
        //用户注销
        findViewById<LinearLayout>(R.id.user_unregister_container).setOnClickListener {
            // Unlike logout, confirming deletion keeps the screen open.
            AlertDialog.Builder(this)
                .setTitle("确定注销账户？")
                .setMessage("注销后您的账户信息将被彻底删除！")
                .setPositiveButton("确认") { _, _ ->
                    mSettingsViewModel.unregister()
                }
                .setNegativeButton("取消") { _, _ -> }
                .show()
        }
    }

    override fun bindData() {
        // These rows are only shown here. Nothing in this method hides them for a logged-out user.
        if (AccountRepository.isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).show()
            findViewById<LinearLayout>(R.id.user_unregister_container).show()
        }
        // The view model receives the activity before the observers below are attached.
        mSettingsViewModel.onBind(this)
        mSettingsViewModel.cityName.observe(this) {
            LogUtils.e(" ----", it)
            findViewById<TextView>(R.id.tv_current_city).text = it
        }
        mSettingsViewModel.uiState.observe(this) {
            // Any state other than IS_LOADING dismisses the loading indicator.
            if (it == BaseViewModel.UiState.IS_LOADING) {
                showLoading()
            } else {
                dismissLoading()
            }
        }
        //注册退出登录通知
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this) {
            showToast("退出登录成功")
            findViewById<TextView>(R.id.tv_logout).hide()
            finish()
        }
    }


}
