/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: a rewarded video. showRewardVideoAd plays the
 * plain ad in a dialog for KsAdSDK.rewardVideoMs (onVideoPlayStart), then onVideoPlayEnd and
 * onRewardVerify; a click gives onAdClicked, its "关闭" onPageDismiss. Closed before the end, it
 * gives no reward.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;
    private final Runnable end = () -> {
        if (listener != null) {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
        }
    };

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int step, int status);
    }

    public boolean isAdEnable() { return !shown; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) return;
        shown = true;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(KsAdSDK.placeholder(activity, null, v -> {
            if (listener != null) listener.onAdClicked();
        }, v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            KsAdSDK.remove(end);
            if (listener != null) listener.onPageDismiss();
        });
        dialog.show();
        KsAdSDK.post(() -> {
            if (listener != null) listener.onVideoPlayStart();
        });
        KsAdSDK.postDelayed(end, KsAdSDK.rewardVideoMs);
    }
}
