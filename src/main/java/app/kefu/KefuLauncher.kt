/*
 * Opens a KefuChatHelper chat for the given Activity after pointing RequestUrl at ALIYUN_REQUEST;
 * the companion holds one shared instance.
 */
package app.kefu

import android.app.Activity
import com.moor.imkf.requesturl.RequestUrl
import kefu.chat.helper.KefuChatHelper

class KefuLauncher {

    companion object {
        val instance = KefuLauncher()
    }

    fun openKefuChat(activity: Activity) {
        val kefuManager = KefuChatHelper(activity)

        RequestUrl.setRequestBasic(RequestUrl.ALIYUN_REQUEST);

        kefuManager.startChat("YOUR_KEFU_ACCESS_ID", "test", "1");
    }

}
