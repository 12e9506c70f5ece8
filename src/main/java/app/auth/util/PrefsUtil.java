package app.auth.util;

import android.content.Context;

import app.file.check.PreferenceStore;

/**
 * Typed access to the app's PreferenceStore for the one-key login: a value comes back with the
 * default's type.
 */
public class PrefsUtil {

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        // The cast is unchecked. A stored value of another type surfaces as a ClassCastException
        // where the caller uses it.
        return (T) PreferenceStore.INSTANCE.get(context, key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        PreferenceStore.INSTANCE.put(context, key, value);
    }
}
