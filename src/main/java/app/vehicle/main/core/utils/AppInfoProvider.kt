package app.vehicle.main.core.utils

import android.os.Build
import app.base.BaseApplication
import app.file.AppInfoUtil
import org.json.JSONObject

/**
 * The app's facts a web page may ask for, as a JSON string.
 */
object AppInfoProvider {

    val appInfo: String
        get() {
            // Built anew on every read. version_code goes out as a JSON number, the other fields
            // as strings.
            val context = BaseApplication.CONTEXT
            return JSONObject()
                .put("platform", "android")
                .put("package_name", AppInfoUtil.getPackageName(context))
                .put("app_name", AppInfoUtil.getAppName(context))
                .put("version_name", AppInfoUtil.getVersionName(context))
                .put("version_code", AppInfoUtil.getVersionCode(context))
                .put("os_version", Build.VERSION.RELEASE)
                .toString()
        }
}
