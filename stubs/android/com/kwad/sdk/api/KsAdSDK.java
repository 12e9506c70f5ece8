/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: its start-up, and the test switches of the
 * whole stand-in. failInit makes init return false, and every load then answers onError; failLoad
 * makes every load answer onError; rewardVideoMs is how long a rewarded video plays before it has
 * played to its end.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsAdSDK {
    public static boolean failInit = false;
    public static boolean failLoad = false;
    public static long rewardVideoMs = 15_000;

    private static boolean initialized;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManagerImpl();

    public static boolean init(Context context, SdkConfig config) {
        initialized = !failInit && config.appId != null && !config.appId.isEmpty();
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
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(0xE8, 0x5A, 0x1B));
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setMinimumHeight(150);
        TextView mark = new TextView(context);
        mark.setText("AD");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(24);
        root.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeText == null ? "关闭" : closeText);
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 10, 20, 10);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnClickListener(onClick);
        close.setOnClickListener(onClose);
        return root;
    }
}
