/*
 * Holds the signed-in user and token in memory, loads them from PreferenceStore when the object is
 * first used, and writes them back on each change. Login, logout and profile updates run in
 * synchronized methods. Each one updates storage, then the volatile fields, then posts a matching
 * LiveEventBus event. Unregistering and refreshing make a network call on the IO dispatcher and
 * apply a successful result on the main thread. The navigation helpers open LoginActivity when no
 * user info is held and route to the target otherwise.
 */
package app.account

import android.content.Context
import app.base.BaseApplication
import app.coroutines.AppScope
import app.file.JsonUtils
import app.file.LogUtils
import app.file.check.PreferenceStore
import app.router.RouterManager
import cn.briletia.gumpert.common.model.APIResult
import cn.raldelio.model.vehiclesmart.event.UserInfoChangedEvent
import cn.raldelio.model.vehiclesmart.event.UserLoginEvent
import cn.raldelio.model.vehiclesmart.event.UserLogoutEvent
import cn.raldelio.model.vehiclesmart.model.beans.IUserStateRelayData
import cn.raldelio.model.vehiclesmart.model.beans.LoginResponse
import cn.raldelio.model.vehiclesmart.model.beans.UserInfo
import cn.raldelio.model.vehiclesmart.ui.account.login.LoginActivity
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountRepository {

    const val USER_KEY = "PREF_LOGGED_IN_USER"

    const val TOKEN_KEY = "PREF_LOGGED_IN_USER_TOKEN"


    private const val TAG = "AccountRepository"

    /**
     * Volatile, so the unsynchronized getters on any thread see the latest value written under the
     * lock.
     */
    @Volatile
    private var token: String = ""
    @Volatile
    private var userInfo: UserInfo? = null

    init {
        val serialized = PreferenceStore.get(BaseApplication.contextDelegate, USER_KEY, "") as String
        token = PreferenceStore.get(BaseApplication.contextDelegate, TOKEN_KEY, "") as String
        // A stored user that fails to parse also clears the token, so a corrupt record does not
        // leave a token behind.
        try {
            userInfo = JsonUtils.fromJson(serialized, UserInfo::class.java)
        } catch (e: JsonSyntaxException) {
            userInfo = null
            token = ""
        }
    }

    @Synchronized
    fun login(loginResponse: LoginResponse) {
        // Storage is written before the fields and the event, so UserLoginEvent listeners already
        // find the new user persisted.
        PreferenceStore.put(BaseApplication.contextDelegate, USER_KEY, JsonUtils.toJson(loginResponse.user_info))
        PreferenceStore.put(BaseApplication.contextDelegate, TOKEN_KEY, loginResponse.token)
        userInfo = loginResponse.user_info
        token = loginResponse.token
        LiveEventBus.get(UserLoginEvent::class.java).post(UserLoginEvent(userInfo!!))
    }

    fun getToken(): String {
        LogUtils.debug(TAG, "getUserToken")
        return token
    }

    /**
     * Only user info decides this; the token plays no part.
     */
    fun isLoggedIn(): Boolean {
        return userInfo != null
    }

    fun hasUserInfo():Boolean{
        return userInfo!=null
    }

    @Synchronized
    fun onTokenExpired() {
        // After the first expiry has logged out, later expiry reports do nothing, so they open no
        // further LoginActivity.
        if (isLoggedIn()) {
            logout()
            LogUtils.debug("onTokenExpired", "onTokenExpired")
            startLoginActivity(BaseApplication.contextDelegate)
        }
    }

    @Synchronized
    fun logout() {
        PreferenceStore.put(BaseApplication.contextDelegate, USER_KEY, "")
        PreferenceStore.put(BaseApplication.contextDelegate, TOKEN_KEY, "")
        userInfo = null
        token = ""
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
    }

    @Synchronized
    fun onUserUnregister(): Job {
        return AppScope.launch(Dispatchers.IO){
            val result = app.account.repository.AccountRepository.requestUnregister()
            if(result is APIResult.Success){
                withContext(Dispatchers.Main){
                    logout()
                }
            }
        }
    }

    fun refreshUserInfo(){
        AppScope.launch(Dispatchers.IO) {
            val result = app.account.repository.AccountRepository.getUserInfo()
            if(result is APIResult.Success){
                withContext(Dispatchers.Main){
                    result.data.user_info?.let { setUserInfo(it) }
                }
            }
        }
    }

    fun startLoginActivity(context: Context) {
        startActivity<LoginActivity>(context)
    }

    @Synchronized
    fun setUserInfo(userInfo: UserInfo) {
        // When the new user equals the held one, nothing happens. A refresh that returns unchanged
        // data therefore writes nothing and posts no UserInfoChangedEvent.
        if (this.userInfo != null && this.userInfo == userInfo) {
            return
        }
        // The token is left unchanged; only the user record is rewritten.
        PreferenceStore.put(BaseApplication.contextDelegate,USER_KEY, JsonUtils.toJson(userInfo))
        this.userInfo = userInfo
        LiveEventBus.get(UserInfoChangedEvent::class.java).post(UserInfoChangedEvent(userInfo))
    }

    fun getUserInfo(): UserInfo? {
        LogUtils.debug(TAG, "getUserToken: $userInfo Thread : ${Thread.currentThread()}")
        return userInfo
    }

    fun navigateByRelayData(context: Context, data: IUserStateRelayData) {
        // Targets that do not need login are routed even for logged-out users, whereas
        // navigateToTarget requires login for every target.
        if (data.needLogin() && !isLoggedIn()) {
            startLoginActivity(context)
        } else {
            RouterManager.route(context, data.getTargetUrl())
        }
    }

    fun navigateToTarget(context: Context, target: String){
        if(!isLoggedIn()){
            startLoginActivity(context)
        }else{
            RouterManager.route(context, target)
        }
    }

    fun requireLogin(context: Context){
        if(!isLoggedIn()){
            startLoginActivity(context)
        }
    }


}
