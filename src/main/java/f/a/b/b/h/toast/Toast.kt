package f.a.b.b.h.toast

import android.content.Context

/**
 * An extension, so any Context can show a toast; ToastHelper does the work.
 */
fun Context.showToast(content: String) = ToastHelper.showToast(this, content)
