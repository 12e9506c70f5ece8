/*
 * Stand-in for the Umeng share SDK (not served by a registry): a share to WeChat can't be made
 * here, so share() answers the callback on the main thread as the SDK does for a finished share
 * (onStart, then onResult), or onError when a test sets `fail`. The last share is kept for reading.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** Set by a test: the next shares fail. */
    public static boolean fail;
    /** The last share made, with its platform and content. */
    public static ShareAction lastShare;

    private final Activity activity;
    private final ShareContent shareContent = new ShareContent();
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withMedia(UMImage image) {
        shareContent.mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        shareContent.mMedia = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }

    public void share() {
        lastShare = this;
        final SHARE_MEDIA media = platform;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            callback.onStart(media);
            // onCancel never comes from this stub, though the SDK sends it when the user backs out
            // of WeChat.
            if (fail) callback.onError(media, new Throwable("share failed"));
            else callback.onResult(media);
        });
    }
}
