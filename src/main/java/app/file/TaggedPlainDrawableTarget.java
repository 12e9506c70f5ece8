/*
 * A Glide target for the center-cropped loads started by PlainLayoutDrawableListener. It applies
 * the drawable as the background only while the view's action_container tag equals the listener's
 * tag, so results meant for an earlier tag are ignored.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.briletia.gumpert.common.R;

public class TaggedPlainDrawableTarget extends com.bumptech.glide.request.target.CustomTarget<Drawable> {

    public final PlainLayoutDrawableListener holder;

    public TaggedPlainDrawableTarget(PlainLayoutDrawableListener holder) {
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        // 仅当视图标签仍为本次请求的标签时设置背景
        if (((String) holder.view.getTag(R.id.action_container)).equals(holder.tag)) {
            // Up to and including API 16 the older setBackgroundDrawable is used; later levels use
            // setBackground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                holder.view.setBackgroundDrawable(resource);
            } else {
                holder.view.setBackground(resource);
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
