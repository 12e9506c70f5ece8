/*
 * Application base that stores itself in the static CONTEXT, turns night mode off, and then calls
 * initOnMainProcess or initOnOtherProcess. The choice depends on whether the current process name
 * equals the package name, ignoring case. The companion exposes CONTEXT through several accessors.
 */
package app.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import cn.briletia.gumpert.common.utils.StringUtils
import kotlin.properties.Delegates

abstract class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // This is set before either init hook runs, so the hooks can read CONTEXT. Reading it
        // before this line throws IllegalStateException, because Delegates.notNull throws when no
        // value has been set.
        CONTEXT = this

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        if (isAppMainProcess()) {
            initOnMainProcess()
        } else {
            initOnOtherProcess()
        }
    }

    open fun isAppMainProcess(): Boolean {
        // Starts as true, so a blank process name or any exception during the lookup counts as the
        // main process.
        var mainProcess = true
        try {
            val processName = getAppNameByPID(this, Process.myPid())

            if (!StringUtils.isBlank(processName)) {
                mainProcess = packageName.equals(processName, ignoreCase = true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mainProcess
    }

    open fun getAppNameByPID(context: Context, pid: Int): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        // Returns an empty string when no running process has this pid, which isAppMainProcess
        // treats as the main process.
        return ""
    }

    /**
     * 初始化主进程信息
     */
    abstract fun initOnMainProcess()

    /**
     * 初始化非主进程信息
     */
    abstract fun initOnOtherProcess()

    fun contextDelegate(): Context = this

    fun getContext(): Context = this

    companion object {
        var processId = 0

        var CONTEXT: Application by Delegates.notNull()

        // CONTEXT under the other names its callers use.
        @JvmStatic
        val contextDelegate: BaseApplication get() = CONTEXT as BaseApplication

        val appContext: Context get() = CONTEXT

        fun contextDelegate(): Context = CONTEXT
    }
}
