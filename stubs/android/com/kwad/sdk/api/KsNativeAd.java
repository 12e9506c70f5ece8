/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: a native ad the app draws itself (its text
 * says "AD"; it has no images). registerViewForInteraction gives onAdShow once the container is on
 * screen and onAdClicked when a click view is clicked.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public String getAdDescription() { return "AD"; }

    public String getActionDescription() { return "查看详情"; }

    public List<KsImage> getImageList() { return new ArrayList<>(); }

    public String getAdSourceLogoUrl(int type) { return null; }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View v : clickViews) v.setOnClickListener(clicked -> listener.onAdClicked(clicked, this));
        Runnable show = () -> listener.onAdShow(this);
        if (container.isAttachedToWindow()) {
            KsAdSDK.post(show);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                KsAdSDK.post(show);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
