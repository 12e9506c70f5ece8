/*
 * Takes a drawable that Glide has loaded and sets it as the background of one view, with no check
 * of the view's tag. DrawableLoadUtil.loadDrawable uses it for the immediate center-cropped load
 * when the corner radius is 0 and the view is already measured.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class CircleViewDrawableTarget extends com.bumptech.glide.request.target.CustomTarget<Drawable> {

    public final View view;

    public CircleViewDrawableTarget(View view) {
        this.view = view;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        // Up to and including API 16 the older setBackgroundDrawable call is used, because
        // setBackground is only available from API 16; later levels use setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(resource);
        } else {
            view.setBackground(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
