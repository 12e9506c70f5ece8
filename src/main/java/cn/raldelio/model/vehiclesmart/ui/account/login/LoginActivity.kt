/*
 * Drives a login screen that offers three routes: an SMS captcha login, an authorization flow
 * started through mLoginViewModel.sendWxAuth, and a one-key login sheet from OneKeyLoginClient
 * that opens only when both privacy flags are accepted. Click handlers check the typed input and
 * then call LoginViewModel. The results come back through the observers registered in bindData,
 * and those observers update toasts, views and state. Two flags are shared across handlers.
 * mNeedImageCaptcha makes later SMS requests carry mRandomStr and the typed image code, and
 * mNeedBindPhone sends the login button to loginByWx instead of loginByVerifyCode. A successful
 * login closes the screen and can start a target activity named in the starting intent.
 */
package cn.raldelio.model.vehiclesmart.ui.account.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import app.file.JsonUtils
import cn.briletia.gumpert.common.utils.StringUtils
import app.view.ext.glide.loadImage
import app.file.check.show
import f.a.b.b.h.toast.showToast as show
import app.ui.span.LoginViewModel
import app.ui.span.PrivacyPolicySpan
import app.ui.span.UserAgreementSpan
import cn.briletia.gumpert.umeng.WxLoginResult
import cn.raldelio.model.vehiclesmart.R
import app.account.AccountRepository
import app.config.AppUrls
import cn.raldelio.model.vehiclesmart.model.beans.FenroNiaToken
import app.privacy.PrivacyFlags
import cn.raldelio.model.vehiclesmart.ui.BaseAppActivity
import cn.raldelio.model.vehiclesmart.widget.TimeCountTextView
import onekeylogin.OneKeyLoginClient
import onekeylogin.OneKeyUiConfig
import java.util.UUID

class LoginActivity() : BaseAppActivity() {


    companion object {
        /**
         * Boolean extra read by checkJumpOut; the jump happens only when this is true and
         * EXTRA_TARGET_CLASS also holds a Class object.
         */
        const val EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN = "EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN"
        /**
         * Serializable extra that must be a Class; a missing value or a value of any other type
         * means no activity is started after login.
         */
        const val EXTRA_TARGET_CLASS = "extra_target_class"
    }


    /**
     * 当前Activity需要提供的数据：
     * 是否需要展示图形验证码；是否需要绑定手机号
     */
    private var mNeedImageCaptcha = false
    /**
     * Both flags start false and are only ever set to true within this activity, so once
     * image-captcha or bind-phone mode is entered it stays on for this instance.
     */
    private var mNeedBindPhone = false

    /**
     * Obtained through viewModels(), so the LiveData streams observed in bindData belong to a view
     * model that survives configuration changes of this activity.
     */
    private val mLoginViewModel: LoginViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.login_activity

    override fun needImmersionBar(): Boolean = true

    override fun getPageName(): String = "登录页"

    /**
     * Token produced by getImageCaptcha; it stays empty until an image captcha is first loaded,
     * and it is sent as captchaId only while mNeedImageCaptcha is true.
     */
    private var mRandomStr = ""

    override fun initView() {
        // The one-key entry is shown only after both privacy flags are accepted, the same gate
        // checkShowFenroNiaLogin uses, so the SDK is never touched before consent.
        if (PrivacyFlags.isBothAccepted()) {
            findViewById<TextView>(R.id.tv_one_key_login).show()
            findViewById<TextView>(R.id.tv_one_key_login).setOnClickListener(this::onOneKeyLoginClick)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        findViewById<TimeCountTextView>(R.id.btn_sms_captcha).setOnClickListener(this::onSendCaptchaClick)
        findViewById<ImageView>(R.id.img_pic_verification_code).setOnClickListener(this::onImageCaptchaClick)
        findViewById<TextView>(R.id.sms_login).setOnClickListener(this::onSmsLoginClick)
        findViewById<ImageView>(R.id.btn_login_weixin).setOnClickListener(this::onWxLoginClick)
        initAgreement()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 如果已处于登录状态，则直接退出
        if (AccountRepository.isLoggedIn()) {
            finish()
        } else {
            // When not logged in, the one-key sheet is requested at once; checkShowFenroNiaLogin
            // does nothing unless both privacy flags are accepted.
            checkShowFenroNiaLogin()
        }
        super.onCreate(savedInstanceState)
    }

    override fun bindData() {
        // Each result stream has one handler, and uiStateLiveData shows or hides the loading
        // dialog for every request.
        mLoginViewModel.loginResponse.observe(this, this::handleLoginResult)
        mLoginViewModel.smsResult.observe(this, this::handleSendCaptchaResult)
        mLoginViewModel.wxLoginResult.observe(this, this::handleWxLoginResult)
        mLoginViewModel.uiStateLiveData.observe(this, this::handleUiState)
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onOneKeyLoginClick(v: View) {
        checkShowFenroNiaLogin()
    }

    private fun onSendCaptchaClick(v: View) {
        val phoneNumber = findViewById<EditText>(R.id.sms_phone).text.toString()
        val imageCaptchaNum = findViewById<EditText>(R.id.edit_img_verification_code).text.toString()

        // Validation failures only toast and return, so the countdown and the request both run
        // only with a valid phone and, in image-captcha mode, a non-blank image code.
        if (checkSmsRequestParam(phoneNumber, imageCaptchaNum)) {
            val captchaButton = findViewById<TimeCountTextView>(R.id.btn_sms_captcha)
            // The countdown starts before the response arrives; handleSendCaptchaResult resets it
            // on any error so the button can be pressed again.
            captchaButton.startCount()
            // After any error has switched on image-captcha mode, every later send includes the
            // current mRandomStr together with the typed code.
            if (mNeedImageCaptcha) {
                mLoginViewModel.getSmsCaptcha(phoneNumber, captchaId = mRandomStr, captchaCode = imageCaptchaNum)
            } else {
                mLoginViewModel.getSmsCaptcha(phoneNumber)
            }
        }
    }

    private fun onImageCaptchaClick(v: View) {
        getImageCaptcha()
    }

    private fun onSmsLoginClick(v: View) {
        // The agreement tick is required for logging in and for the Wx route, but not for sending
        // an SMS captcha.
        if (!checkAgreement()) {
            return
        }
        val phoneNumber = findViewById<EditText>(R.id.sms_phone).text.toString()
        val smsCaptcha = findViewById<EditText>(R.id.edit_msg_verification_code).text.toString()

        if (StringUtils.isValidPhoneNumber(phoneNumber)) {
            if (StringUtils.isNotBlank(smsCaptcha)) {
                // In bind mode, which status 1917 switches on, the same phone and SMS code go to
                // loginByWx; otherwise a plain code login is sent.
                if (mNeedBindPhone) {
                    mLoginViewModel.loginByWx(phoneNumber, smsCaptcha)
                } else {
                    mLoginViewModel.loginByVerifyCode(phoneNumber, smsCaptcha)
                }
            } else {
                this.show("请输入短信验证码")
            }
        } else {
            this.show("手机号码有误，请检查后重试")
        }
    }

    private fun onWxLoginClick(view: View) {
        if (!checkAgreement()) {
            return
        }
        mLoginViewModel.sendWxAuth(this)
    }

    /**
     * 检查用户是否同意协议。
     * 未同意时弹出提示，并返回false
     */
    private fun checkAgreement(): Boolean {
        if (!findViewById<CheckBox>(R.id.tv_agreement).isChecked) {
            this.show("您需要阅读《用户服务协议》和《隐私政策》后勾选同意")
            return false
        }
        return true
    }

    /**
     * 如果登录成功后需要执行跳转，则按需跳转
     */
    private fun checkJumpOut() {
        val jumpAfterLogin = intent.getBooleanExtra(EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, false)
        val targetClass = intent.getSerializableExtra(EXTRA_TARGET_CLASS)
        // The is-check both tests the type and smart-casts, so a null extra or a value of another
        // type skips the jump.
        if (jumpAfterLogin && targetClass is Class<*>) {
            val intent = Intent(this, targetClass)
            // Every extra of the incoming intent is copied to the new intent, including the two
            // control extras.
            this.intent.extras?.let {
                intent.putExtras(it)
            }
            startActivity(intent)
        }
    }

    /**
     * 调用闪验SDK的接口，显示一键登录的视图
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun checkShowFenroNiaLogin() {
        // This is the same consent gate used by the entry button, so without both flags nothing is
        // configured or opened.
        if (PrivacyFlags.isBothAccepted()) {
            val fenroNiaUiConfig = OneKeyUiConfig.Builder()
            fenroNiaUiConfig
                .setLogoImage(getDrawable(R.mipmap.ic_launcher))
                // 背景图片
                .setAuthBgImage(getDrawable(R.drawable.shape_splash_background))
                // 导航来关闭按钮 图片资源
                .setNavReturnImage(getDrawable(R.drawable.btn_back_gray))
                .setNavReturnImgWidth(15).setNavReturnImgHeight(20)
                .setNavReturnImgOffsetX(10).setNavReturnImgOffsetY(5)
                .setNumberColor(Color.parseColor("#ffffff"))
                .setNumFieldOffsetY(170).setLogBtnOffsetY(230).setSloganHidden(true).setNumFieldWidth(140)
                .setLogBtnHeight(50).setLogBtnHeight(45).setLogBtnWidth(250).setLogBtnTextColor(Color.parseColor("#ffffff"))
                // 登录按钮
                .setLogBtnImage(getDrawable(R.drawable.btn_app_neutral_dark_background))
                .setPrivacyState(false)
                .setPrivacyUncheckedHint("您需要阅读《用户服务协议》和《隐私政策》后勾选同意")
                // 协议
                .setAppPrivacyOne("用户服务协议", AppUrls.getDisclaimerUrl())
                .setAppPrivacyTwo("隐私政策", AppUrls.getPermissionAgreementUrl())
                // 颜色
                .setPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#16dbdb"))
                // checkbox
                .setCheckedImage(getDrawable(R.drawable.ic_agreement_checked))
                .setUncheckedImage(getDrawable(R.drawable.ic_agreement_uncheck))
            // The theme is installed on the client first and the sheet is opened afterwards. The
            // first callback ignores its arguments, and only the second one, which carries a code
            // and a result string, continues into handleFenroNiaResult.
            OneKeyLoginClient.getInstance().setAuthThemeConfig(fenroNiaUiConfig.build())
            OneKeyLoginClient.getInstance().openLoginAuth(
                false,
                { _, _ -> },
                { code, result ->
                    handleFenroNiaResult(code, result)
                }
            )
        }
    }

    /**
     * 获取、展示图形验证码的函数
     * 可用于加载图像验证码/刷新图形验证码
     */
    private fun getImageCaptcha() {
        // The random token keys the captcha image on the server; the same value is resent as
        // captcha_id with the typed image captcha, so the image and mRandomStr must stay in step on
        // every refresh.
        mRandomStr = UUID.randomUUID().toString()
        // Removing the dashes leaves 32 hex characters, for example
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        mRandomStr = mRandomStr.replace("-", "")
        val imgView = findViewById<ImageView>(R.id.img_pic_verification_code)
        // The token is appended directly to the captcha URL, and both drawable arguments are the
        // failure image.
        imgView.loadImage(
            AppUrls.getCaptchaUrl() + mRandomStr,
            R.drawable.img_captcha_loading_failed,
            R.drawable.img_captcha_loading_failed
        )
    }

    // 为协议中的文字添加链接效果
    private fun initAgreement() {
        val agreeStr = getText(R.string.user_agreement_remind).toString()
        val agreeSpan = SpannableString(agreeStr)
        val color: Int = resources.getColor(R.color.colorAccent)
        // indexOf returns the first occurrence; the end is start + 6 because 《隐私政策》 is two
        // brackets plus four characters.
        var startLocation = agreeStr.indexOf("《隐私政策》", 0, false)
        agreeSpan.setSpan(
            UserAgreementSpan(this, color),
            startLocation,
            startLocation + 6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The end is start + 8 because 《用户服务协议》 is two brackets plus six characters.
        startLocation = agreeStr.indexOf("《用户服务协议》", 0, false)
        agreeSpan.setSpan(
            PrivacyPolicySpan(this, color),
            startLocation,
            startLocation + 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod lets the clickable spans inside the CheckBox text receive taps.
        findViewById<CheckBox>(R.id.tv_agreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<CheckBox>(R.id.tv_agreement).text = agreeSpan
    }

    /**
     * 提示并显示图形验证码输入区域，同时加载验证码
     */
    private fun needImageCaptcha() {
        this.show("请输入图形验证码")
        findViewById<LinearLayout>(R.id.container_img_cerification_code).apply {
            visibility = View.VISIBLE
        }
        // Once set, checkSmsRequestParam requires the image code, and onSendCaptchaClick sends the
        // captcha id and code with each request.
        mNeedImageCaptcha = true
        // Every call loads a fresh image and replaces mRandomStr, so an earlier typed code no
        // longer matches the token that is sent.
        getImageCaptcha()
    }

    /**
     * 切换当前视图，转为绑定手机号
     */
    private fun switchViewToBindPhone() {
        mNeedBindPhone = true

        findViewById<CheckBox>(R.id.tv_agreement).apply {
            // The tick is cleared, so the user must accept the agreement again before the bind
            // request passes checkAgreement.
            isChecked = false
        }
        findViewById<LinearLayout>(R.id.wx_container).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.iv_login_logo).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.sms_login).apply {
            text = "绑定"
        }

        findViewById<LinearLayout>(R.id.phone_bind_title).apply {
            visibility = View.VISIBLE
        }
    }

    private fun handleSendCaptchaResult(result: APIResult<*>) {
        when (result) {
            is APIResult.Error -> {
                // Status 1912 and any unlisted code only show a toast. Status 1913 opens the
                // image-captcha area. Status 1914 loads a new captcha image and token, and then
                // reports that the image code was wrong.
                when (result.exception.status) {
                    1912 -> {
                        this.show("短信验证码发送失败")
                    }
                    1913 -> {
                        needImageCaptcha()
                    }
                    1914 -> {
                        needImageCaptcha()
                        this.show("图形验证码错误，请重新输入")
                    }
                    else -> {
                        this.show("短信验证码发送失败，请重试")
                    }
                }
                // This runs for every error branch and stops the countdown started in
                // onSendCaptchaClick; on success the countdown keeps running.
                findViewById<TimeCountTextView>(R.id.btn_sms_captcha).reset()
            }
            else -> {
                // Any non-Error result, not only Success, is reported as a sent captcha.
                this.show("短信验证码发送成功")
            }
        }
    }

    private fun checkSmsRequestParam(phoneNum: String, imgCaptcha: String): Boolean {
        // The branches are checked in order, so an invalid phone is reported before a missing
        // image code; the image code is required only in image-captcha mode.
        when {
            !StringUtils.isValidPhoneNumber(phoneNum) -> {
                this.show("手机号码有误，请检查后重试")
                return false
            }
            mNeedImageCaptcha && StringUtils.isBlank(imgCaptcha) -> {
                this.show("请输入图形验证码")
                return false
            }
            else -> {
                return true
            }
        }
    }

    /**
     * 处理登录请求返回的结果
     */
    private fun handleLoginResult(apiResult: APIResult<*>) {
        when (apiResult) {
            is APIResult.Success -> {
                this.show("登录成功")
                finish()
                checkJumpOut()
            }
            is APIResult.Error -> {
                // Status 1913 opens the image-captcha area here too, and status 1917 switches the
                // screen into bind mode. Status 1744 shows the server message when it is
                // non-empty, and any unlisted code shows a generic failure.
                when (apiResult.exception.status) {
                    1911 -> {
                        this.show("短信验证码已过期，请重新获取")
                    }
                    1918 -> {
                        this.show("手机号已绑定其他微信账号")
                    }
                    1913 -> {
                        needImageCaptcha()
                    }
                    1915 -> {
                        this.show("短信验证码错误，请检查后重试")
                    }
                    1917 -> {
                        this.show("请绑定手机号")
                        switchViewToBindPhone()
                    }
                    1744 -> {
                        val toastMsg = if (apiResult.exception.msg.isNotEmpty()) {
                            apiResult.exception.msg
                        } else {
                            "请求失败"
                        }
                        this.show(toastMsg)
                    }
                    else -> {
                        this.show("登录失败")
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 微信登录的回调
     */
    private fun handleWxLoginResult(loginResult: WxLoginResult) {
        this.show(loginResult.message)
        // The message is shown first, and then the view model is told through onWxLoginResult.
        mLoginViewModel.onWxLoginResult()
    }

    private fun handleUiState(state: BaseViewModel.UiState?) {
        // Only IS_LOADING shows the dialog; any other state, including null, dismisses it.
        if (state == BaseViewModel.UiState.IS_LOADING) {
            this.showLoading()
        } else {
            this.dismissLoading()
        }
    }

    private fun handleFenroNiaResult(code: Int, result: String?) {
        // The one-key sheet is closed first for every result, whether it succeeded or failed.
        OneKeyLoginClient.getInstance().finishAuthActivity()
        // Only code 1000 counts as success. In that case the result string is parsed as
        // FenroNiaToken JSON and passed to loginByFenroNia, and every other code falls back to
        // suggesting SMS login.
        if (code == 1000) {
            val fenroNiaToken = JsonUtils.fromJson(result, FenroNiaToken::class.java)
            mLoginViewModel.loginByFenroNia(fenroNiaToken)
        } else {
            this.show("一键登录失败，您可以使用短信验证码登录")
        }
    }
}
