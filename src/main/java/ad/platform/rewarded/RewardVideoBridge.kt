/*
 * Connects a WebView page to rewarded video ads in both directions. JavaScript calls
 * showRewardedVideoAd, which posts a ShowRewardedVideoAdEvent tagged with pageTag and the page id.
 * showWithCallback starts a provider's ad, and its events come back through sendState, which calls
 * the page's callbackShowRewardedVideoAd function with JSON.
 */
package ad.platform.rewarded

import android.app.Activity
import android.webkit.JavascriptInterface
import ad.platform.provider.activity.ActivityAdProvider
import app.ui.callback.JsInvoker
import app.file.JsonUtils
import cn.briletia.gumpert.advertisment.event.ShowRewardedVideoAdEvent
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.UUID

class RewardVideoBridge(val pageTag: UUID, val activity: Activity, val jsInvoker: JsInvoker) {

    @JavascriptInterface
    fun showRewardedVideoAd(pageId: Int, adID: String) {
        // JavascriptInterface methods run on a WebView background thread, so the post is moved to
        // the UI thread.
        activity.runOnUiThread {
            //发送展示激励视频广告的事件
            LiveEventBus.get(ShowRewardedVideoAdEvent::class.java).post(ShowRewardedVideoAdEvent(pageTag, adID, pageId))

        }
    }

    /** Shows [provider]'s ad and sends its states to the page [pageId]. */
    fun showWithCallback(pageId: Int, provider: ActivityAdProvider) {
        provider.showAd(activity, RewardVideoCallbackAdapter(this, pageId))
    }

    /**
     * The error info is attached only when given, so non-error states keep the default error
     * field.
     */
    internal fun sendState(pageId: Int, state: Int, info: SdkVideoAdStateErrorInfo? = null) {
        val stateInfo = SdkVideoAdStateInfo(pageId, state)
        if (info != null) {
            stateInfo.error = info
        }
        jsInvoker.callJs("callbackShowRewardedVideoAd", JsonUtils.toJson(stateInfo))
    }
}
