/*
 * Stand-in for the GDT ad SDK, com.qq.e: a rewarded video. loadAD answers onADLoad and
 * onVideoCached, or onError; showAD plays the plain ad in a dialog for GDTAdSdk.rewardVideoMs
 * (onADShow, onADExpose), then onVideoComplete and onReward; a click gives onADClick, its "关闭"
 * onADClose. Closed before the end, it gives no reward.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private Dialog dialog;
    private final Runnable end = this::videoEnd;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Empty in this stub, so the listener is never asked; the SDK asks it before an app download.
     */
    public void setDownloadConfirmListener(DownloadConfirmListener listener) { }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            String failure = GDTAdSdk.loadFailure();
            if (failure != null) {
                listener.onError(new AdError(5004, failure));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded && !shown;
    }

    public void showAD() {
        if (!isValid()) return;
        shown = true;
        dialog = new Dialog(context);
        dialog.setContentView(GDTAdSdk.placeholder(context, null, v -> listener.onADClick(), v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            GDTAdSdk.remove(end);
            listener.onADClose();
        });
        dialog.show();
        GDTAdSdk.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        GDTAdSdk.postDelayed(end, GDTAdSdk.rewardVideoMs);
    }

    private void videoEnd() {
        listener.onVideoComplete();
        Map<String, Object> map = new HashMap<>();
        map.put("transId", UUID.randomUUID().toString());
        listener.onReward(map);
    }
}
