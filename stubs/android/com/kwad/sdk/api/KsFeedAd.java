/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: a feed ad drawn by the SDK. getFeedView
 * gives the plain ad; once on screen it gives onAdShow; a click gives onAdClicked, its "关闭"
 * onDislikeClicked.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private AdInteractionListener listener;
    private View view;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) { }

    public View getFeedView(Context context) {
        if (view != null) return view;
        view = KsAdSDK.placeholder(context, null, v -> {
            if (listener != null) listener.onAdClicked();
        }, v -> {
            if (listener != null) listener.onDislikeClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                KsAdSDK.post(() -> {
                    if (listener != null) listener.onAdShow();
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
