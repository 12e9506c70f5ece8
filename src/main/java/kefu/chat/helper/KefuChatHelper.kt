package kefu.chat.helper

import android.app.Activity
import android.content.Intent
import com.moor.imkf.IMChatManager
import com.moor.imkf.ui.ChatActivity
import f.a.b.b.h.toast.showToast

/** Starts the customer-service chat for a visitor once the chat SDK is set up. */
class KefuChatHelper(private val activity: Activity) {

    fun startChat(accessId: String, userName: String, userId: String) {
        // Init runs on every call; the chat screen opens only when it succeeds, and a failure
        // shows a toast instead.
        IMChatManager.getInstance().init(activity, accessId, userName, userId, object : IMChatManager.InitListener {
            override fun onInitSuccess() {
                activity.startActivity(Intent(activity, ChatActivity::class.java))
            }

            override fun onInitFailed(code: Int) {
                activity.showToast("客服连接失败，请稍后再试")
            }
        })
    }
}
