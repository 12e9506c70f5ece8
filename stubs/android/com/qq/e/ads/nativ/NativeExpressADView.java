/*
 * Stand-in for the GDT ad SDK, com.qq.e: one native express ad, an image ad. render() answers
 * onRenderSuccess (the plain ad is then inside this view); once on screen it gives onADExposure;
 * a click gives onADClicked, its "关闭" onADClosed.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (getChildCount() > 0 && !exposed) {
                    exposed = true;
                    GDTAdSdk.post(() -> listener.onADExposure(NativeExpressADView.this));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public AdData getBoundData() {
        return () -> 1;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { }

    public void setMediaListener(NativeExpressMediaListener listener) { }

    public void render() {
        if (getChildCount() == 0) {
            addView(GDTAdSdk.placeholder(getContext(), null, v -> listener.onADClicked(this), v -> listener.onADClosed(this)));
        }
        GDTAdSdk.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        removeAllViews();
    }
}
