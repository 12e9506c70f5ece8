package app.util2

/**
 * The HarmonyOS version of the device, empty on other systems.
 */
object HarmonyUtil {
    fun getHarmonyVersion(): String = try {
        // A system without this property answers "", and any failed reflective call gives "" too.
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, "hw_sc.build.platform.version") as? String ?: ""
    } catch (e: Exception) {
        ""
    }
}
