/*
 * A Glide target that holds its view and tag directly instead of through a listener.
 * DrawableLoadUtil.loadTransformedDrawable uses it for the immediate per-corner rounded load, and
 * the result is applied only while the view's action_container tag equals the tag given here.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.briletia.gumpert.common.R;

public final class TaggedViewDrawableTarget extends com.bumptech.glide.request.target.CustomTarget<Drawable> {

    public final View view;
    /**
     * It is compared with the string stored under the view's action_container tag key when the
     * result arrives.
     */
    public final String tag;

    public TaggedViewDrawableTarget(View view, String tag) {
        this.view = view;
        this.tag = tag;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        // 仅当视图标签仍为本次请求的标签时设置背景
        if (((String) view.getTag(R.id.action_container)).equals(tag)) {
            // Up to and including API 16 the older setBackgroundDrawable is used; later levels use
            // setBackground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(resource);
            } else {
                view.setBackground(resource);
            }
        }
    }

    /**
     * Nothing is done when the load is cleared; the view keeps its current background.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
