/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: its start-up, and the test switches of the
 * whole stand-in. Init without an app id returns false, and every load then answers onError; failLoad
 * makes every load answer onError; rewardVideoMs is how long a rewarded video plays before it has
 * played to its end.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class KsAdSDK {
    public static boolean failLoad = false;
    public static long rewardVideoMs = 15_000;

    private static boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManagerImpl();

    public static boolean init(Context context, SdkConfig config) {
        initialized = config.appId != null && !config.appId.isEmpty();
        return initialized;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    static void post(Runnable r) { MAIN.post(r); }

    static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }

    static void remove(Runnable r) { MAIN.removeCallbacks(r); }

    /** Why a load fails now, or null when it can be served. */
    static String loadFailure() {
        if (!initialized) return "SDK未初始化";
        if (failLoad) return "没有广告";
        return null;
    }

    /** The plain ad: a solid view marked "AD" with a close button ("关闭", or the given word). */
    static FrameLayout placeholder(Context context, String closeText, View.OnClickListener onClick, View.OnClickListener onClose) {
        return AdPlaceholder.create(context, Color.rgb(0xE8, 0x5A, 0x1B), closeText, onClick, onClose);
    }
}
