/*
 * Handles sign-in for a screen by WeChat authorization, a FenroNia token, or a phone number with
 * an SMS code, and also requests SMS codes. For WeChat, sendWxAuth subscribes to the event bus and
 * sends an auth request carrying a random state. onChanged passes the callback to the private
 * onWxLoginResult, which checks it and publishes a WxLoginResult. The screen then calls
 * onWxLoginResult(), which logs in with the stored code. All login paths publish to the shared
 * loginResponse and switch uiState to loading and back.
 */
package app.ui.span

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import app.file.LogUtils
import f.a.b.city.LocationCache

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.umeng.WeiXinLoginEvent
import cn.briletia.gumpert.umeng.WxLoginResult
import cn.raldelio.model.vehiclesmart.R
import cn.raldelio.model.vehiclesmart.model.beans.LoginResponse
import cn.raldelio.model.vehiclesmart.model.beans.FenroNiaToken

import app.account.repository.AccountRepository

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.UUID

class LoginViewModel : BaseViewModel(), Observer<WeiXinLoginEvent> {

    private val mutableWxLoginResult: MutableLiveData<WxLoginResult> = MutableLiveData()
    val wxLoginResult: LiveData<WxLoginResult> = mutableWxLoginResult

    private val mutableLoginResponse: MutableLiveData<APIResult<LoginResponse>> = MutableLiveData()
    val loginResponse: LiveData<APIResult<LoginResponse>> = mutableLoginResponse

    private val mutableSmsResult: MutableLiveData<APIResult<*>> = MutableLiveData()
    val smsResult: LiveData<APIResult<*>> = mutableSmsResult

    // State sent with the WeChat auth request, checked again when the callback arrives
    private var wxState: String = ""

    override fun onCleared() {
        super.onCleared()
        LiveEventBus.get(WeiXinLoginEvent::class.java).removeObserver(this)
    }

    /**
     * Loading is set before the request starts. It is reset to IGNORE only after the response has
     * been posted.
     */
    fun loginByFenroNia(fenroNiaToken: FenroNiaToken) {
        uiState.value = BaseViewModel.UiState.IS_LOADING
        launchRequest("loginByFenroNia") {
            val result = AccountRepository.requestLogin(fenroNiaToken = fenroNiaToken)
            mutableLoginResponse.postValue(result)
            uiState.value = BaseViewModel.UiState.IGNORE
        }
    }

    fun loginByWx(phoneNum: String = "", verifyCode: String = "") {
        // Does nothing until a WeChat result with a code has arrived; the code used is whatever the
        // last published result holds.
        wxLoginResult.value?.authCode?.takeIf { it.isNotEmpty() }?.let { code ->
            uiState.value = BaseViewModel.UiState.IS_LOADING
            launchRequest("loginByWx") {
                val cityId = LocationCache.getCurrentCity()?.id ?: 1
                // If LocationCache has no current city, the city id falls back to 1.
                val result = AccountRepository.requestLogin(cityId, code, phoneNum, verifyCode)
                mutableLoginResponse.postValue(result)
                uiState.postValue(BaseViewModel.UiState.IGNORE)
            }
        }
    }

    /**
     * The return value is whatever sendReq reports for sending the request. The user's answer
     * arrives later as a WeiXinLoginEvent through onChanged.
     */
    fun sendWxAuth(context: Context): Boolean {
        // Registered once however often this is called; onCleared removes this observer when the
        // view model goes away.
        LiveEventBus.get(WeiXinLoginEvent::class.java).removeObserver(this)
        LiveEventBus.get(WeiXinLoginEvent::class.java).observeForever(this)

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // A fresh state for every request means a callback from an earlier or unrelated request
        // fails the state check in the private onWxLoginResult.
        wxState = UUID.randomUUID().toString()
        req.state = wxState

        val api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key))

        return api.sendReq(req)
    }

    fun loginByVerifyCode(phone: String, smsCaptcha: String) {
        launchRequest("loginByVerifyCode") {
            // Unlike the other login paths, loading is posted from inside the request block rather
            // than set before it.
            uiState.postValue(BaseViewModel.UiState.IS_LOADING)
            val cityId = LocationCache.getCurrentCity()?.id ?: 1
            val result = AccountRepository.requestLogin(cityId, phone, smsCaptcha)
            mutableLoginResponse.postValue(result)
            uiState.postValue(BaseViewModel.UiState.IGNORE)
        }
    }

    /**
     * The result goes to smsResult, separate from loginResponse, so sending a code never looks
     * like a login outcome.
     */
    fun getSmsCaptcha(mobile: String, type: Int = 12, captchaId: String = "", captchaCode: String = "") {
        launchRequest("getSmsCaptcha") {
            val result = AccountRepository.getSmsCaptcha(mobile, type, captchaId, captchaCode)
            LogUtils.debug("$result")
            mutableSmsResult.postValue(result)
        }
    }

    /**
     * Called once the screen has shown the WeChat result: logs in with its code, if it has one.
     */
    fun onWxLoginResult() = loginByWx()

    private fun onWxLoginResult(state: String, code: String, errcode: Int) {
        // An empty wxState means this instance has sent no auth request, so any callback is
        // rejected.
        val stateMatches = wxState.isNotEmpty() && wxState == state
        val msg = when (errcode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (stateMatches) {
                    "微信登录成功"
                } else {
                    "微信登录失败"
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> "微信登录已取消"
            else -> "微信登录失败"
        }

        // Only an ERR_OK callback whose state matches keeps its code. For example, ERR_OK with
        // state "a" while wxState is "b" yields the failure message and an empty code, which
        // loginByWx then ignores.
        val acceptedCode = if (errcode == BaseResp.ErrCode.ERR_OK && stateMatches) code else ""
        mutableWxLoginResult.value = WxLoginResult(acceptedCode, msg)
    }

    /**
     * The bus delivers each WeChat callback here, and only its state, code and errcode are used.
     */
    override fun onChanged(event: WeiXinLoginEvent) {
        onWxLoginResult(event.state, event.code, event.errcode)
    }
}
