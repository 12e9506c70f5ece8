package app.file.check

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store: one SharedPreferences file, values kept with the type they are put
 * with (Boolean, Int, Long, Float, String); get answers the default's type.
 */
object PreferenceStore {
    private const val FILE_NAME = "app_preferences"

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A null value removes the key. Types other than the five, such as a Double, are stored as
     * their toString, so 1.5 reads back only as the String "1.5".
     */
    fun put(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk later, but get sees the new value at once.
        editor.apply()
    }

    fun get(context: Context, key: String, defaultValue: Any): Any {
        val prefs = prefs(context)
        // The default's type picks the getter. A key stored with another type throws
        // ClassCastException, such as an Int read with a Long default.
        return when (defaultValue) {
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            else -> prefs.getString(key, defaultValue.toString()) ?: defaultValue
        }
    }

    /**
     * The default is a String, so get answers a String and the cast holds.
     */
    fun getString(context: Context, key: String, defaultValue: String): String =
        get(context, key, defaultValue) as String

    fun putString(context: Context, key: String, value: String) = put(context, key, value)
}

fun putPreference(context: Context, key: String, value: Any?) = PreferenceStore.put(context, key, value)

@Suppress("UNCHECKED_CAST")
fun <T : Any> Context.getPreference(key: String, defaultValue: T): T =
    PreferenceStore.get(this, key, defaultValue) as T
