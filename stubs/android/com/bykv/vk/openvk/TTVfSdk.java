/*
 * Stand-in for the CSJ (Pangle, "vk" edition) ad SDK, com.bykv.vk.openvk: its start-up, and the
 * test switches of the whole stand-in. Init without an app id answers InitCallback.fail, and every
 * load then answers onError; failLoad makes every load answer onError; rewardVideoMs is how long
 * a rewarded video plays before it has played to its end.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class TTVfSdk {
    public static boolean failLoad = false;
    public static long rewardVideoMs = 15_000;

    private static boolean initSuccess;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTVfManager MANAGER = new TTVfManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTVfConfig config, InitCallback callback) {
        MAIN.post(() -> {
            initSuccess = config.appId != null && !config.appId.isEmpty();
            if (callback == null) return;
            if (initSuccess) callback.success();
            else callback.fail(4000, "CSJ SDK init failed");
        });
    }

    public static boolean isInitSuccess() { return initSuccess; }

    public static TTVfManager getVfManager() { return MANAGER; }

    static void post(Runnable r) { MAIN.post(r); }

    static void postDelayed(Runnable r, long ms) { MAIN.postDelayed(r, ms); }

    static void remove(Runnable r) { MAIN.removeCallbacks(r); }

    /** Why a load fails now, or null when it can be served. */
    static String loadFailure() {
        if (!initSuccess) return "SDK未初始化";
        if (failLoad) return "没有广告";
        return null;
    }

    /** The plain ad: a solid view marked "AD" with a close button ("关闭", or the given word). */
    static FrameLayout placeholder(Context context, String closeText, View.OnClickListener onClick, View.OnClickListener onClose) {
        return AdPlaceholder.create(context, Color.rgb(0x13, 0x8A, 0x5E), closeText, onClick, onClose);
    }

    /** Runs once when the view first goes on screen. */
    static void onScreen(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
