package app.push

import android.app.Activity
import android.app.Application
import android.content.Context
import app.file.check.PreferenceStore
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig

/**
 * Umeng's push, share and analytics set up for the app. A clicked push's target URL goes to the
 * handler given to init.
 */
object UmengInitializer {

    /**
     * Null until the full init runs; openUrl before then drops the URL.
     */
    private var onOfflineMessage: ((String) -> Unit)? = null
    /**
     * Stays "" until the SDK's callback delivers the OAID, which may come after init returns.
     */
    private var oaid = ""

    fun init(application: Application, appKey: String, channel: String) = init(application, appKey, channel, null)

    private fun init(application: Application, appKey: String, channel: String, messageSecret: String?) {
        UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret)
        // A null OAID from the SDK is kept as "".
        UMConfigure.getOaid(application) { oaid = it ?: "" }
    }

    fun init(
        application: Application, appKey: String, channel: String, messageSecret: String,
        wxAppId: String, wxSecret: String, fileProviderAuthority: String, onOfflineMessage: (String) -> Unit
    ) {
        init(application, appKey, channel, messageSecret)
        PlatformConfig.setWeixin(wxAppId, wxSecret)
        PlatformConfig.setWXFileProvider(fileProviderAuthority)
        this.onOfflineMessage = onOfflineMessage
        // The handler is set before registering, so the push callbacks that start from here can
        // already reach it.
        PushAgent.getInstance(application).register(UmengPushCallback(application))
    }

    fun init(activity: Activity) {
        PushAgent.getInstance(activity).onAppStart()
    }

    /**
     * The context is not read; the cached value is answered whether or not the SDK has delivered
     * it.
     */
    fun getOaid(context: Context): String = oaid

    /**
     * Reads "umeng_device_token" from PreferenceStore and gives "" until something stores it
     * there.
     */
    fun getPushToken(context: Context): String =
        PreferenceStore.get(context, "umeng_device_token", "") as String

    /** Opens a clicked push's target through the handler given to init. */
    fun openUrl(url: String) {
        onOfflineMessage?.invoke(url)
    }

    fun onPageStart(context: Context, pageName: String) = MobclickAgent.onPageStart(pageName)

    fun onPageEnd(context: Context, pageName: String) = MobclickAgent.onPageEnd(pageName)
}
