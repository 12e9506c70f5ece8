package testsupport

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import f.a.b.b.h.toast.ToastHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The app reuses a toast until its delay passes, which the paused test clock never does. */
fun forgetLastToast() = ToastHelper::class.java.getDeclaredField("toast").apply { isAccessible = true }.set(null, null)

/** Another app's provider, as a test plays it: it only answers queries. */
abstract class QueryOnlyProvider : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    // Writes change nothing: insert gives no uri, and delete and update report zero rows.
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/**
 * The system's permission dialog answers the activity's last request, one [result] for each
 * permission, delivered as the system does (which also ends the activity's pending request).
 * Gives the permissions that were asked for.
 */
fun Activity.answerLastPermissionRequest(result: Int): List<String> {
    // This is null when the activity has made no request yet, so the next line then throws.
    val request = shadowOf(this).lastRequestedPermission
    // There is one result for each name. For example, two permissions answered with
    // PERMISSION_DENIED give results [-1, -1].
    val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(request.requestedPermissions.size) { result })
    // The method is hidden from the public API, so it is reached by reflection. The request code
    // must be passed as a primitive int to match its signature.
    ReflectionHelpers.callInstanceMethod<Unit>(this, "dispatchRequestPermissionsResult",
        ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode), ClassParameter.from(Intent::class.java, data))
    // This runs what the result handler posted before the caller looks.
    ShadowLooper.idleMainLooper()
    return request.requestedPermissions.toList()
}

/** The view showing [text], in this view or below it. */
fun View.findText(text: String): View? {
    // It matches the whole text with equals, so a view whose text only contains [text], or holds
    // it as spans, is not found.
    if (this is TextView && this.text == text) return this
    // The search is depth-first in child order, and the first match wins.
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
    return null
}
