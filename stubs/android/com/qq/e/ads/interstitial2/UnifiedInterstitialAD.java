/*
 * Stand-in for the GDT ad SDK, com.qq.e: an interstitial. loadAD answers onADReceive and
 * onRenderSuccess, or onNoAD; show opens the plain ad in a dialog (onADOpened, onADExposure); a
 * click gives onADClicked, its "关闭" closes it with onADClosed. The plain ad is an image, so the
 * media listener hears nothing.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) { }

    public void setMinVideoDuration(int seconds) { }

    public void setMaxVideoDuration(int seconds) { }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) { }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) { }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            String failure = GDTAdSdk.loadFailure();
            if (failure != null) {
                listener.onNoAD(new AdError(5004, failure));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void show() {
        if (!loaded || dialog != null) return;
        dialog = new Dialog(activity);
        dialog.setContentView(GDTAdSdk.placeholder(activity, null, v -> listener.onADClicked(), v -> close()));
        dialog.setOnDismissListener(d -> {
            dialog = null;
            loaded = false;
            listener.onADClosed();
        });
        dialog.show();
        GDTAdSdk.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        if (dialog != null) dialog.dismiss();
    }

    public void destroy() {
        loaded = false;
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
