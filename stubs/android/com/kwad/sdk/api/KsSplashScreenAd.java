/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: a splash ad. getView gives the plain ad;
 * once on screen it gives onAdShowStart; a click gives onAdClicked, its "跳过" onSkippedAd.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        FrameLayout view = KsAdSDK.placeholder(context, "跳过", v -> listener.onAdClicked(), v -> listener.onSkippedAd());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                KsAdSDK.post(listener::onAdShowStart);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
