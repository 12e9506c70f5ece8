/*
 * Stand-in for the Umeng push SDK (a push service can't be had here): registration answers a
 * device token for this install on the main thread; the token stays the same for the install.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void register(UPushRegisterCallback callback) {
        // Always succeeds in this stub; the SDK can answer onFailure instead.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(getRegistrationId()));
    }

    /** This install's device token: 44 characters, made once and kept. */
    public String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public void onAppStart() {
    }
}
