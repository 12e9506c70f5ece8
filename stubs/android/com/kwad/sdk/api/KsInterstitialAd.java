/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: an interstitial, an image ad. show opens the
 * plain ad in a dialog (onAdShow); a click gives onAdClicked, its "关闭" onAdClosed then
 * onPageDismiss.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

public class KsInterstitialAd {
    private AdInteractionListener listener;
    private boolean shown;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) return;
        shown = true;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(KsAdSDK.placeholder(activity, null, v -> {
            if (listener != null) listener.onAdClicked();
        }, v -> {
            if (listener != null) listener.onAdClosed();
            dialog.dismiss();
        }));
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onPageDismiss();
        });
        dialog.show();
        KsAdSDK.post(() -> {
            if (listener != null) listener.onAdShow();
        });
    }
}
