/*
 * Intercepts WeChat responses in Umeng's callback activity: auth responses are posted on
 * LiveEventBus as a WeiXinLoginEvent and the activity finishes, and every other response goes to
 * the base class.
 */
package app.push

import cn.briletia.gumpert.umeng.WeiXinLoginEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.weixin.view.WXCallbackActivity

open class WeiXinLoginActivity : WXCallbackActivity() {

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp is SendAuth.Resp) {
            postWeiXinLoginEvent(baseResp)
            finish()
        } else {
            super.onResp(baseResp)
        }
    }

    private fun postWeiXinLoginEvent(resp: SendAuth.Resp) {
        // A null state or code becomes an empty string, so subscribers never receive null there.
        LiveEventBus.get(WeiXinLoginEvent::class.java).post(
            WeiXinLoginEvent(
                resp.state ?: "",
                resp.code ?: "",
                resp.errCode
            )
        )
    }
}
