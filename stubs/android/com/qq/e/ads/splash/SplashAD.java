/*
 * Stand-in for the GDT ad SDK, com.qq.e: a splash ad. fetchAdOnly answers onADLoaded (with an
 * expiry 30 minutes on, in SystemClock.elapsedRealtime time) or onNoAD; showAd puts the plain ad
 * in the container (onADPresent, onADExposure); a click gives onADClicked, its "跳过" onADDismissed.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;
    private boolean loaded;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.post(() -> {
            String failure = GDTAdSdk.loadFailure();
            if (failure != null) {
                listener.onNoAD(new AdError(5004, failure));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60_000L);
        });
    }

    /**
     * No countdown in this stub, unlike the SDK: onADTick never comes, and only the skip button
     * dismisses.
     */
    public void showAd(ViewGroup container) {
        if (!loaded) return;
        loaded = false;
        FrameLayout[] view = new FrameLayout[1];
        view[0] = GDTAdSdk.placeholder(activity, "跳过", v -> listener.onADClicked(), v -> {
            container.removeView(view[0]);
            listener.onADDismissed();
        });
        container.addView(view[0]);
        GDTAdSdk.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
