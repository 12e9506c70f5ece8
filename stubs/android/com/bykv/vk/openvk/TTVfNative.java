/*
 * Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: the loads. Each answers on the main thread
 * with plain ads (as many as the slot asks for express ads), or with onError when the SDK is not
 * started or a test set TTVfSdk.failLoad.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class TTVfNative {
    private final Context context;

    TTVfNative(Context context) { this.context = context; }

    public interface NtExpressVfListener {
        void onError(int code, String msg);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface SphVfListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public interface RdVideoVfListener {
        void onError(int code, String msg);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();
    }

    /** Splash. */
    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        // The timeout is ignored and onTimeout never comes, while the SDK calls it when no splash
        // loads in time.
        TTVfSdk.post(() -> {
            String failure = TTVfSdk.loadFailure();
            if (failure != null) listener.onError(20001, failure);
            else listener.onSphVsLoad(new TTSphObject(context));
        });
    }

    /** Express banner. */
    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        express(slot, listener, false);
    }

    /** Express interstitial. */
    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        express(slot, listener, true);
    }

    /** Express feed. */
    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        express(slot, listener, false);
    }

    /** Rewarded video. */
    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        TTVfSdk.post(() -> {
            String failure = TTVfSdk.loadFailure();
            if (failure != null) {
                listener.onError(20001, failure);
                return;
            }
            listener.onRdVideoVrLoad(new TTRdVideoObject());
            listener.onRdVideoCached();
        });
    }

    private void express(VfSlot slot, NtExpressVfListener listener, boolean interstitial) {
        TTVfSdk.post(() -> {
            String failure = TTVfSdk.loadFailure();
            if (failure != null) {
                listener.onError(20001, failure);
                return;
            }
            List<TTNtExpressObject> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(slot.adCount, 1); i++) ads.add(new TTNtExpressObject(context, interstitial));
            listener.onNtExpressVnLoad(ads);
        });
    }
}
