package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import app.push.UmengInitializer
import java.util.UUID

/**
 * The device ids the ad requests carry: the Android id, the OAID (as the push SDK reads it,
 * empty until it has) and a pseudo id made from the build.
 */
object AndroidIdHelper {
    /**
     * Set by init. Calling getOAID with no context before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * The context only matters for that check; UmengInitializer answers its cached OAID whichever
     * context is passed.
     */
    fun getOAID(context: Context? = null): String = UmengInitializer.getOaid(context ?: this.context)

    fun getOaid(context: Context? = null) = getOAID(context)

    /**
     * Made only from build fields, so devices of the same model and build share one id.
     */
    fun getPseudoID(): String =
        UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.PRODUCT).toByteArray()).toString()
}
