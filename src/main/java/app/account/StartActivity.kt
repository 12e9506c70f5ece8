package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts activity T; from a context that is no activity, in a new task. */
inline fun <reified T : Activity> startActivity(context: Context) {
    val intent = Intent(context, T::class.java)
    // Android refuses to start an activity from a non-activity context without this flag.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
