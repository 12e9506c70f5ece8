/*
 * Handles taps on Umeng push notifications. The intent's body extra is parsed into a UMessage, and
 * its push_target_url extra goes to UmengInitializer.openUrl. The activity then finishes.
 */
package cn.briletia.gumpert.umeng

import android.content.Intent
import app.file.JsonUtils
import app.push.UmengInitializer
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import app.util2.Logger

class OfflinePushActivity : UmengNotifyClickActivity() {

    override fun onMessage(message: UMessage?) {
        super.onMessage(message)
        Logger.debug("------")
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body") ?: "无内容"
        try {
            val msg = JsonUtils.fromJson(body, UMessage::class.java)
            val url = msg.extra["push_target_url"] ?: ""
            UmengInitializer.openUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse failure still opens an empty URL, the same as a message without the extra.
            UmengInitializer.openUrl("")
        }
        // Reached on both the success and failure paths.
        finish()
    }
}
