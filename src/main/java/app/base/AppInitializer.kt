/*
 * Saves the agreement flag in preferences under PREF_KEY and then runs initAfterAgreementSigned;
 * isAgreementSigned reads the same flag back and gives false until it is saved. Subclasses supply
 * the initialization hooks for each kind of process.
 */
package app.base

import android.content.Context
import app.file.check.PreferenceStore

/**
 * 此类用于初始化
 */
abstract class AppInitializer {

    /**
     * 约定在主进程中当隐私协议确认后，必须调用此方法
     */
    fun setAgreementSigned(context: Context) {
        // The flag is stored before the hook runs, so isAgreementSigned already returns true
        // inside initAfterAgreementSigned.
        PreferenceStore.put(context, PREF_KEY, true)
        initAfterAgreementSigned()
    }

    fun isAgreementSigned(context: Context): Boolean {
        return PreferenceStore.get(context, PREF_KEY, false) as Boolean
    }

    abstract fun initAfterAgreementSigned()

    abstract fun onInitialize(application: BaseApplication)

    abstract fun initOnMainProcess(application: BaseApplication)

    abstract fun initOnOtherProcess(application: BaseApplication)

    companion object {
        const val PREF_KEY = "PREF_PRIVATE_REMIND_SHOWED"
    }
}
