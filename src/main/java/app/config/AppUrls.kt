/*
 * Resolves the app's search text and several URLs from string resources once, when AppUrls is
 * first accessed, and returns the cached strings through getters. The search text is the only
 * value that depends on the environment, via Hosts.isOnlineMode.
 */
package app.config

import app.base.BaseApplication
import cn.raldelio.model.vehiclesmart.R

object AppUrls {

    /**
     * Chosen once during initialization: online mode uses search_online and any other mode uses
     * search_test. A later change of environment does not re-pick it.
     */
    private val searchText: String =
        if (Hosts.isOnlineMode()) BaseApplication.CONTEXT.getString(
            R.string.search_online
        ) else BaseApplication.CONTEXT.getString(
            R.string.search_test
        )

    /**
     * Every value here reads BaseApplication.CONTEXT during object initialization, so that context
     * must be usable before AppUrls is first touched.
     */
    private val captchaUrl: String =
        BaseApplication.CONTEXT.getString(R.string.url_image_captcha)

    private val disclaimerUrl: String =
        BaseApplication.CONTEXT.getString(R.string.url_disclaimer)

    private val agreementUrl: String =
        BaseApplication.CONTEXT.getString(R.string.url_user_permission_agreement)

    private val licenseCenterUrl: String =
        BaseApplication.CONTEXT.getString(R.string.url_license_center)

    fun getSearchText(): String = searchText

    /**
     * 获取免责声明URL
     */
    fun getDisclaimerUrl(): String = disclaimerUrl

    fun getCaptchaUrl(): String = captchaUrl

    fun getLicenseCenterUrl(): String = licenseCenterUrl

    fun getPermissionAgreementUrl(): String = agreementUrl

}
