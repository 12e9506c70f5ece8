package cn.raldelio.model.vehiclesmart.share

import android.app.Activity
import cn.raldelio.model.vehiclesmart.model.beans.WebShareContent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import f.a.b.b.h.toast.showToast

/**
 * Builds the share of a page's content; ShareDialog picks the WeChat platform and shares it.
 */
object ShareHelper {

    /** A picture alone when the content has picurl, otherwise its link with title, summary and image. */
    fun create(activity: Activity, content: WebShareContent): ShareAction {
        val shareAction = ShareAction(activity)
        val picurl = content.picurl
        // An empty picurl counts as absent, so the link share is built instead.
        if (!picurl.isNullOrEmpty()) {
            shareAction.withMedia(UMImage(activity, picurl))
        } else {
            // A missing link, title or summary becomes an empty string rather than null.
            val web = UMWeb(content.link.orEmpty())
            web.setTitle(content.title.orEmpty())
            web.setDescription(content.summary.orEmpty())
            // The thumbnail is set only for a non-empty imgurl; otherwise the link share has none.
            content.imgurl?.takeIf { it.isNotEmpty() }?.let { web.setThumb(UMImage(activity, it)) }
            shareAction.withMedia(web)
        }
        return shareAction.setCallback(object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) {}
            // Only success and failure show a toast; start and cancel stay silent.
            override fun onResult(platform: SHARE_MEDIA) = activity.showToast("分享成功")
            override fun onError(platform: SHARE_MEDIA, t: Throwable) = activity.showToast("分享失败")
            override fun onCancel(platform: SHARE_MEDIA) {}
        })
    }
}
