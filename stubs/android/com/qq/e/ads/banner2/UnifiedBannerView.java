/*
 * Stand-in for the GDT ad SDK, com.qq.e: a banner view. loadAD answers onADReceive (the plain ad
 * is then inside this view) or onNoAD; once on screen it gives onADExposure; a click gives
 * onADClicked, its "关闭" onADClosed.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (getChildCount() > 0 && !exposed) {
                    exposed = true;
                    GDTAdSdk.post(listener::onADExposure);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            if (destroyed) return;
            String failure = GDTAdSdk.loadFailure();
            if (failure != null) {
                listener.onNoAD(new AdError(5004, failure));
                return;
            }
            removeAllViews();
            addView(GDTAdSdk.placeholder(getContext(), null, v -> listener.onADClicked(), v -> listener.onADClosed()));
            listener.onADReceive();
        });
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
