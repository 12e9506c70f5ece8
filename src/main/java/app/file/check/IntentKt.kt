/*
 * Builds and starts Android intents for settings screens, APK install, uninstall, app launch,
 * store pages, web links and email. The `*Intent` functions only build an intent, and the `open*`,
 * `install*` and `launch*` functions pass one to `startActivity`. Only `openUrl` and `openMarket`
 * catch a failed start; the other functions let the exception reach the caller.
 */
package app.file.check

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

/**
 * @see [android.provider.Settings.ACTION_DATE_SETTINGS]
 */
fun Context.dateSettingsIntent(): Intent {
    return Intent(Settings.ACTION_DATE_SETTINGS).also {
        // This flag lets the intent start from a non-Activity context such as an Application.
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        it.putExtra("packageName", packageName)
    }
}

fun Context.localeSettingsIntent(): Intent {
    return Intent(Settings.ACTION_LOCALE_SETTINGS).also {
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        it.putExtra("packageName", packageName)
    }
}

fun Context.apkInstallIntent(apkFile: File): Intent? {
    // A missing file gives null, so `installApk` then does nothing.
    if (!apkFile.exists()) return null
    val intent = Intent(Intent.ACTION_VIEW)
    val uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        Uri.fromFile(apkFile)
    } else {
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        FileProvider.getUriForFile(this, "$packageName.fileprovider", apkFile)
    }
    intent.setDataAndType(uri, "application/vnd.android.package-archive")
    // `addFlags` keeps the read grant set above, where assigning `flags` here would drop it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

fun Context.installApk(apkFile: File) {
    apkInstallIntent(apkFile)?.let { startActivity(it) }
}

fun Context.appDetailsIntent(packageName: String = this.packageName): Intent {
    return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
}

fun Context.uninstallApp(packageName: String) {
    startActivity(Intent(Intent.ACTION_DELETE).apply {
        data = Uri.parse("package:$packageName")
    })
}

fun Context.openUrl(url: String) {
    // Any failure, such as a link no app can open, is ignored and nothing starts.
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: Exception) {
    }
}

fun Context.openAppDetails(packageName: String = this.packageName) {
    startActivity(appDetailsIntent(packageName))
}

fun Context.openAccessibilitySettings() {
    startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
}

fun Context.openDateSettings() {
    startActivity(dateSettingsIntent())
}

fun Context.openLocaleSettings() {
    startActivity(localeSettingsIntent())
}

fun Context.launchApp(packageName: String): Unit? {
    // Gives null when the package has no launch intent, and Unit after starting it.
    return packageManager.getLaunchIntentForPackage(packageName)?.let {
        startActivity(it)
    }
}

fun Context.openMarket(packageName: String = this.packageName) {
    val intent = Intent(Intent.ACTION_VIEW)
    try {
        intent.data = Uri.parse("market://details?id=$packageName")
        startActivity(intent)
    } catch (anf: ActivityNotFoundException) {
        // The same intent is retried with the web page. A second failure propagates to the caller.
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        startActivity(intent)
    }
}

fun Context.sendEmail(
    email: String,
    subject: String?,
    text: String?
) {
    Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).apply {
        subject?.run { putExtra(Intent.EXTRA_SUBJECT, subject) }
        text?.run { putExtra(Intent.EXTRA_TEXT, text) }
        startActivity(this)
    }
}
