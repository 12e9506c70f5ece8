/*
 * Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: a splash ad. getSplashView gives the plain ad;
 * once on screen it gives onShow; a click gives onClicked, its "跳过" onSkip.
 */
package com.bykv.vk.openvk;

import android.content.Context;
import android.view.View;

public class TTSphObject {
    private final Context context;
    private SphVfInteractionListener listener;
    private View view;

    TTSphObject(Context context) { this.context = context; }

    public interface SphVfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    public void setSplashInteractionListener(SphVfInteractionListener listener) { this.listener = listener; }

    /**
     * onTimeOver never comes here, while the SDK gives it when its countdown ends.
     */
    public View getSplashView() {
        if (view == null) {
            view = TTVfSdk.placeholder(context, "跳过", v -> {
                if (listener != null) listener.onClicked(v, 2);
            }, v -> {
                if (listener != null) listener.onSkip();
            });
            TTVfSdk.onScreen(view, () -> {
                if (listener != null) listener.onShow(view, 2);
            });
        }
        return view;
    }
}
