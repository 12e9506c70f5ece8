/*
 * Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: a rewarded video. showRdVideoVr plays the plain
 * ad in a dialog for TTVfSdk.rewardVideoMs (onShow), then onVideoComplete and onRdVerify(true, ..);
 * a click gives onVideoBarClick, its "关闭" onClose. Closed before the end, it gives no reward.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;

public class TTRdVideoObject {
    private RdVrInteractionListener listener;
    private boolean shown;
    private final Runnable end = () -> {
        if (listener != null) {
            listener.onVideoComplete();
            listener.onRdVerify(true, 1, "reward", 0, "");
        }
    };

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) { this.listener = listener; }

    public void showRdVideoVr(Activity activity) {
        if (shown) return;
        shown = true;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(TTVfSdk.placeholder(activity, null, v -> {
            if (listener != null) listener.onVideoBarClick();
        }, v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            TTVfSdk.remove(end);
            if (listener != null) listener.onClose();
        });
        dialog.show();
        TTVfSdk.post(() -> {
            if (listener != null) listener.onShow();
        });
        TTVfSdk.postDelayed(end, TTVfSdk.rewardVideoMs);
    }
}
