package testsupport

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import f.a.b.b.h.toast.ToastHelper

/** The app reuses a toast until its delay passes, which the paused test clock never does. */
fun forgetLastToast() = ToastHelper::class.java.getDeclaredField("toast").apply { isAccessible = true }.set(null, null)

/** Another app's provider, as a test plays it: it only answers queries. */
abstract class QueryOnlyProvider : ContentProvider() {
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
