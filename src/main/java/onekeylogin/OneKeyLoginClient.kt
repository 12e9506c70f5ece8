package onekeylogin

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.auth.SdkConfig
import app.auth.init.AuthTask
import app.auth.init.FenroNiaManager
import cn.raldelio.model.vehiclesmart.R

/**
 * The one-key login the start-up and the login screen call, on app/auth: init fetches the app's
 * carrier keys (1022 when done), openLoginAuth has FenroNiaManager get the operator's token for
 * the SIM's number, and each result reaches the listeners on the main thread; code 1000 carries
 * {"token": ...} for api/auto/mobile_validate/login.
 */
class OneKeyLoginClient private constructor() : FenroNiaManager.AuthListener {

    companion object {
        /**
         * Created eagerly; the listeners and the init result live here for the whole process.
         */
        private val instance = OneKeyLoginClient()

        @JvmStatic
        fun getInstance() = instance
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var initResult: Pair<Int, String>? = null
    private var statusListener: ((Int, String) -> Unit)? = null
    private var openListener: ((Int, String) -> Unit)? = null
    private var loginListener: ((Int, String) -> Unit)? = null

    /** How the authorisation page looks, as the login screen set it. */
    var uiConfig: OneKeyUiConfig? = null
        private set

    fun init(context: Context, appId: String, listener: (Int, String) -> Unit) {
        // The application context keeps the task from holding the caller's activity.
        val app = context.applicationContext
        FenroNiaManager.getInstance().setListener(this)
        AuthTask(app, appId, app.getString(R.string.fenronia_key), app.getString(R.string.fenronia_init_url)) { code, result ->
            mainHandler.post {
                // Stored on the main thread before the listeners run, so a later setStatusListener
                // replays the same result.
                initResult = code to result
                statusListener?.invoke(code, result)
                listener(code, result)
            }
        }.start()
    }

    /** The listener hears the init's outcome: at once when it is known, else when it comes. */
    fun setStatusListener(listener: (Int, String) -> Unit) {
        statusListener = listener
        // A late listener hears the known result once; an early one hears it when init ends.
        initResult?.let { (code, result) -> listener(code, result) }
    }

    fun setAuthThemeConfig(config: OneKeyUiConfig) {
        uiConfig = config
    }

    fun openLoginAuth(isFinish: Boolean, openListener: (Int, String) -> Unit, loginListener: (Int, String) -> Unit) {
        // Each call replaces the previous listeners; only the latest open gets callbacks.
        this.openListener = openListener
        this.loginListener = loginListener
        FenroNiaManager.getInstance().openLoginAuth(isFinish)
    }

    /** Closes the operator's page and ends the login, so another may start. */
    fun finishAuthActivity() {
        FenroNiaManager.getAuthHelper(FenroNiaManager.getInstance())?.quitAuthActivity()
        // Sets SdkConfig.canLogin back to true so the next login can start.
        SdkConfig.canLogin.set(true)
    }

    override fun onFinished() {
        // Always reports 1000 with a fixed message; nothing more from the SDK is passed on.
        mainHandler.post { openListener?.invoke(1000, "拉起授权页成功") }
    }

    override fun onResult(code: Int, operator: String?, message: String?, type: Int, errorId: String?, errorMessage: String?,
                          startTime: Long, elapsedTime: Long, deadline: Long) {
        // A null message becomes "", the same as in onError.
        mainHandler.post { loginListener?.invoke(code, message ?: "") }
    }

    // FenroNiaManager hands the token (code 1000) to onError as well
    override fun onError(code: Int, operator: String?, message: String?, token: String?, startTime: Long, elapsedTime: Long, deadline: Long) {
        mainHandler.post { loginListener?.invoke(code, message ?: "") }
    }
}
