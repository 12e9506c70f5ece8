/*
 * Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: an express ad, an image ad drawn by the SDK.
 * render() answers onRenderSuccess with the plain ad (getExpressNtView); once on screen it gives
 * onShow; a click gives onClicked; its "关闭" hands the dislike callback a choice (onSelected), or
 * gives onDismiss when none is set. An interstitial shows in a dialog (showInteractionExpressAd)
 * and its "关闭" closes it with onDismiss.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.content.Context;

public class TTNtExpressObject {
    private final Context context;
    private final boolean interstitial;
    private NtInteractionListener listener;
    private TTVfDislike.DislikeInteractionCallback dislike;
    private FrameLayout view;
    private Dialog dialog;

    TTNtExpressObject(Context context, boolean interstitial) {
        this.context = context;
        this.interstitial = interstitial;
    }

    public interface NtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onDismiss();
    }

    public interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onClickRetry();
    }

    public void setExpressInteractionListener(NtInteractionListener listener) { this.listener = listener; }

    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) { dislike = callback; }

    /**
     * This is ignored. The SDK reports an advertised app's download progress here.
     */
    public void setDownloadListener(TTAppDownloadListener listener) { }

    /**
     * This is ignored. The SDK reports video play here.
     */
    public void setVideoListener(ExpressVideoListener listener) { }

    public View getExpressNtView() { return view; }

    public void render() {
        if (view == null) {
            view = TTVfSdk.placeholder(context, null, v -> {
                if (listener != null) listener.onClicked(v, 2);
            }, v -> close());
            if (!interstitial) TTVfSdk.onScreen(view, () -> {
                if (listener != null) listener.onShow(view, 2);
            });
        }
        TTVfSdk.post(() -> {
            // The size here is always 0 by 0, while the SDK gives the rendered ad's size.
            if (listener != null) listener.onRenderSuccess(view, 0f, 0f);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null || dialog != null) return;
        if (view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onDismiss();
        });
        dialog.show();
        TTVfSdk.post(() -> {
            if (listener != null) listener.onShow(view, 2);
        });
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislike != null) {
            dislike.onShow();
            dislike.onSelected(0, "不感兴趣", false);
        } else if (listener != null) {
            listener.onDismiss();
        }
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) view.getParent()).removeView(view);
    }
}
