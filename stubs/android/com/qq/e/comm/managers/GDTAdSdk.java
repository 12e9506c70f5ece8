/*
 * Stand-in for the GDT (Tencent YLH) ad SDK, com.qq.e: its start-up, and the test switches of the
 * whole stand-in. start() without an app id answers onStartFailed; failLoad makes every load answer
 * onNoAD/onError; rewardVideoMs is how long a rewarded video plays before it has played to its end.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class GDTAdSdk {
    public static boolean failLoad = false;
    public static long rewardVideoMs = 15_000;

    private static String appId;
    private static boolean started;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                started = false;
                if (listener != null) listener.onStartFailed(new IllegalStateException("GDT SDK init failed"));
            } else {
                started = true;
                if (listener != null) listener.onStartSuccess();
            }
        });
    }

    public static boolean isStarted() { return started; }

    /** Runs on the main thread later, as the SDK answers. */
    public static void post(Runnable r) { MAIN.post(r); }

    public static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }

    public static void remove(Runnable r) { MAIN.removeCallbacks(r); }

    /** Why a load fails now, or null when it can be served. */
    public static String loadFailure() {
        if (!started) return "SDK未初始化";
        if (failLoad) return "没有广告";
        return null;
    }

    /** The plain ad: a solid view marked "AD" with a close button ("关闭", or the given word). */
    public static FrameLayout placeholder(Context context, String closeText, View.OnClickListener onClick, View.OnClickListener onClose) {
        return AdPlaceholder.create(context, Color.rgb(0x1E, 0x6F, 0xD9), closeText, onClick, onClose);
    }
}
