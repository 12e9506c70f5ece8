/*
 * Turns URLs into navigation. Network URLs open in WebViewActivity after placeholder substitution.
 * URLs starting with the app's deep-link scheme are mapped by host to a CustomUrl and then to an
 * Intent. getIntentByUrl builds intents for the home tab, the mine tab, web pages, login and
 * messages, shows a share dialog for Share, and returns null with a toast for unknown or unhandled
 * hosts. route starts the resulting intent and reports whether the URL was taken as handled. The
 * deep-link scheme is read once from a string resource through BaseApplication.CONTEXT.
 */
package cn.raldelio.model.vehiclesmart.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import app.base.BaseApplication
import app.router.Router
import cn.briletia.gumpert.common.router.RouterFlags
import app.file.LogUtils
import cn.briletia.gumpert.common.utils.StringUtils
import app.file.ScreenUtils
import f.a.b.b.h.toast.showToast
import cn.raldelio.model.vehiclesmart.R
import app.account.AccountRepository
import cn.raldelio.model.vehiclesmart.model.beans.MainPageTabType
import cn.raldelio.model.vehiclesmart.model.beans.WebShareContent
import cn.raldelio.model.vehiclesmart.share.ShareHelper
import cn.briletia.gumpert.umeng.dialog.ShareDialog
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import cn.raldelio.model.vehiclesmart.ui.account.message.MessageActivity
import cn.raldelio.model.vehiclesmart.ui.main.MainActivity
import cn.raldelio.model.vehiclesmart.ui.web.WebViewActivity
import java.util.EnumSet
import java.util.Locale

object MartinRouter : Router() {

    /**
     * Hosts a deep link can name. Wallet has no branch in getIntentByUrl and so ends in the
     * unsupported-version toast.
     */
    enum class CustomUrl {
        MainPage, // 车卡页
        Login,
        Web,
        Mine,
        Message,
        Share,
        Wallet
        ;

        companion object {
            /**
             * Lowercases the input with Locale.ROOT, so the result does not depend on the device
             * locale, and strips its underscores before comparing it with each lowercased enum
             * name. Example: "main_page" and "MAINPAGE" both become "mainpage" and map to
             * MainPage, while "wallet_x" matches nothing and returns null.
             */
            fun fromName(name: String): CustomUrl? {
                return EnumSet.allOf(CustomUrl::class.java).firstOrNull { name
                    .toLowerCase(Locale.ROOT)
                    .replace("_", "") == it.name.toLowerCase(
                    Locale.ROOT
                )
                }
            }
        }
    }

    private const val UTF_8 = "UTF-8"
    private const val VALUE_PLATFORM = "_platform"
    private const val VALUE_SCREEN_WIDTH = "_screen_width"

    /**
     * Read when the object is first initialised, so BaseApplication.CONTEXT must already be set by
     * then.
     */
    private val DEEPLINK_SCHEME =  BaseApplication.CONTEXT.getString(R.string.deep_link_scheme)

    /**satellink路由中遇到第三方广告时*/
    const val FLAG_OBVITRO_THIRD_PARTY_AD = 1
    /**跳转页面进入WebViewActivity*/
    const val FLAG_SHOW_INAPP = 2
    /**跳转页面使用系统游览器*/
    const val FLAG_SHOW_IN_BROWSER = 3


    fun getIntentByUrl(context: Context, url: String): Intent? = getIntentByUrl(context, Uri.parse(url))

    /**
     * A null host becomes an empty string, which matches no entry and so gives the toast and a
     * null result.
     */
    fun getIntentByUrl(context: Context, uri: Uri): Intent? {
        val customUrl = CustomUrl.fromName(uri.host.orEmpty())
        if (customUrl == null) {
            context.showToast("您当前版本不支持，请升级至最新版本")
            return null
        }

        var intent: Intent? = null
        // Set only for the two MainActivity tabs, so an existing instance is brought to the front
        // of its task rather than started again.
        var needReorderToFront = false

        when (customUrl) {
            CustomUrl.MainPage -> {
                intent = getBlackLordCardTabIntent(context, uri)
                needReorderToFront = true
            }
            CustomUrl.Mine -> {
                intent = getMinePageIntent(context)
                needReorderToFront = true
            }
            CustomUrl.Web -> {
                intent = getWebIntent(context, uri)
            }
            CustomUrl.Login -> {
                intent = getLogin(context)
            }
            CustomUrl.Message -> {
                intent = getMessageIntent(context)
            }
            // Share builds no intent: the dialog is shown directly and the method returns null.
            CustomUrl.Share->{
                showShareDialog(context,uri)
            }
            else ->{
                context.showToast("您当前版本不支持，请升级至最新版本")
            }
        }

        // Flags are added only when a branch produced an intent.
        intent?.let {
            if (context !is Activity) {
                //如果非以Activity方式启动，需要加上  FLAG_ACTIVITY_NEW_TASK 标志
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (needReorderToFront) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        }
        return intent
    }

    /**
     * Placeholders are replaced literally and case-sensitively. Example: a query
     * "w=_screen_width&p=_platform" on a 1080-pixel-wide screen becomes "w=1080&p=android".
     */
    private fun preProcessUrl(context: Context, url: String): String {
        return url
            .replace(VALUE_SCREEN_WIDTH, ScreenUtils.getScreenWidth(context).toString(), false)
            .replace(VALUE_PLATFORM, "android",false)
    }

    /**
     * Without an explicit flag, URLs are routed as in-app pages.
     */
    override fun route(context: Context, url: String): Boolean {
        return route(context,url,RouterFlags.FLAG_SHOW_IN_APP)
    }

    override fun route(context: Context, url: String, flag: RouterFlags): Boolean {
        // An empty URL is never handled.
        if (url.isEmpty()) {
            return false
        }
        // A network URL opens the web view only for the in-app and third-party flags; any other
        // flag falls through to false.
        if (URLUtil.isNetworkUrl(url)) {
            var preProcessUrl = preProcessUrl(context, url)
            if(flag == RouterFlags.FLAG_SHOW_IN_APP || flag == RouterFlags.FLAG_THIRD_PARTY_PAGE){
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("EXTRA_URL", preProcessUrl)
                if(context !is Activity){
                    //非activity跳转默认加上newtask
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if(flag === RouterFlags.FLAG_THIRD_PARTY_PAGE){
                    // Third-party pages also ask WebViewActivity for the original user agent.
                    intent.putExtra("EXTRA_NEED_ORIGIN_UA", true)
                }
                context.startActivity(intent)
                return true;
            }
        } else if (isDeepLinkUrl(url)) {
            // A parse or start failure is logged and the method then returns false. A null intent
            // still counts as handled.
            try {
                val uri = Uri.parse(url)
                val intent = getIntentByUrl(context, uri)
                if (intent != null) {
                    context.startActivity(intent)
                }
                // Share shows its dialog and an unknown page a toast: handled here as well.
                return true
            }catch (e:Exception){
                LogUtils.debug("RedirectUtil",e.message.toString())
            }
        }

        return false
    }


    private fun getMainPageIntent(activity: Activity?, uri: Uri?): Intent {
        return Intent(activity, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    private fun getLogin(activity: Context): Intent {
        return Intent(activity, LoginActivity::class.java)
    }

    /**
     * Starts from a WebViewActivity intent and swaps it for a LoginActivity intent when need_login
     * is 1 and no account is logged in. The url and title extras are then attached to whichever of
     * the two intents is current.
     */
    private fun getWebIntent(activity: Context, uri: Uri): Intent {
        var intent = Intent(activity, WebViewActivity::class.java)
        try {

            var url = uri.getQueryParameter("url")
            var title = uri.getQueryParameter("title")
            val needLoginParam = uri.getQueryParameter("need_login")
            try {
                if (null != needLoginParam) {
                    // A need_login value that is not an integer, such as "yes", throws here and
                    // leaves the web intent unchanged.
                    var needLogin = needLoginParam.toInt()
                    if (needLogin == 1 && !AccountRepository.isLoggedIn()) {
                        intent = Intent(activity, LoginActivity::class.java)
                        intent.putExtra("extra_target_class", WebViewActivity::class.java)
                        intent.putExtra("EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN", true)
                    }
                }
            } catch (e: NumberFormatException) {
                // invalid need_login value: keep the current intent
            }
            // Only a web page (http or https) is loaded in the in-app web view.
            if (URLUtil.isNetworkUrl(url)) {
                intent.putExtra("EXTRA_URL", url)
                intent.putExtra("EXTRA_TITLE", title)
            }
        }catch (e:Exception){

        }
        // Any other exception is swallowed, and the intent built so far is returned.
        return intent
    }

    private fun getBlackLordCardTabIntent(activity: Context, uri: Uri): Intent {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Selects the HOME tab. page_url is passed even when absent, giving a null extra, and
        // reload defaults to false when missing.
        intent.putExtra("EXTRA_JUMP_TO_TAB", MainPageTabType.HOME)
        val pageUrl = uri.getQueryParameter("page_url")
        val needReload = uri.getBooleanQueryParameter("reload", false)
        intent.putExtra("EXTRA_RELOAD_URL", pageUrl)
        intent.putExtra("EXTRA_NEED_RELOAD", needReload)
        return intent
    }

    private fun showShareDialog(activity: Context,uri: Uri){
        // Missing query parameters become empty strings, so every WebShareContent field that is
        // set receives a non-null value.
        val type = uri.getQueryParameter("type") ?: ""
        val title = uri.getQueryParameter("title") ?: ""
        val summary = uri.getQueryParameter("summary") ?: ""
        val imgUrl = uri.getQueryParameter("imgurl") ?: ""
        val link = uri.getQueryParameter("link") ?: ""
        val webShareContent = WebShareContent()
        // Type "2" shares only the image URL. Every other type, including a missing one, shares
        // the title, summary, link and image.
        if(type == "2"){
            webShareContent.picurl = imgUrl
        }else{
            webShareContent.title = title
            webShareContent.summary = summary
            webShareContent.link = link
            webShareContent.imgurl = imgUrl
        }
        // The dialog needs a FragmentManager, so any other kind of context silently shows nothing.
        if(activity is FragmentActivity){
            val shareAction = ShareHelper.create(activity, webShareContent)
            ShareDialog.show(shareAction,activity.supportFragmentManager)
        }

    }

    /**
     * Uses the same MainActivity flags as the home tab but selects the MINE tab and carries no
     * reload extras.
     */
    private fun getMinePageIntent(activity: Context): Intent? {
        val intent = Intent(activity, MainActivity::class.java)
        intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("EXTRA_JUMP_TO_TAB", MainPageTabType.MINE)
        }
        return intent
    }

    private fun getMessageIntent(activity: Context): Intent? {
        return Intent(activity,MessageActivity::class.java)
    }

    private fun isDeepLinkUrl(url: String?): Boolean {
        // Only a prefix test: any string that starts with the scheme value counts, and null never
        // does.
        return url != null && url.startsWith(DEEPLINK_SCHEME)
    }
}
