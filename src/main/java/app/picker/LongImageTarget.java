package app.picker;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;

/**
 * description：采用自定义 target 来加载长图
 */
public class LongImageTarget extends ImageViewTarget<Bitmap> {

    /**
     * 回调监听
     */
    public final OnImageCompleteCallback callback;
    public final SubsamplingScaleImageView longImageView;
    public final ImageView imageView;
    public final GlideEngine engine;

    public LongImageTarget(GlideEngine engine, ImageView view, OnImageCompleteCallback callback,
                              SubsamplingScaleImageView longImageView, ImageView imageView) {
        // GlideEngine passes the same ImageView as both view and imageView, so the base target and
        // the normal-image path share one view.
        super(view);
        this.engine = engine;
        this.callback = callback;
        this.longImageView = longImageView;
        this.imageView = imageView;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // super runs first, then callback.onHideLoading(), which also runs when a bitmap arrives.
        super.onLoadFailed(errorDrawable);
        if (callback != null) {
            callback.onHideLoading();
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // super handles the placeholder before callback.onShowLoading() is called.
        super.onLoadStarted(placeholder);
        if (callback != null) {
            callback.onShowLoading();
        }
    }

    @Override
    public void setResource(@Nullable Bitmap resource) {
        // Runs before the null check, so callback.onHideLoading() fires even when resource is null.
        if (callback != null) {
            callback.onHideLoading();
        }
        if (resource != null) {
            // The result of MediaUtils.isLongImg on the dimensions decides the view. Exactly one of the two views
            // ends up visible.
            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
            if (eqLongImage) {
                longImageView.setQuickScaleEnabled(true);
                longImageView.setZoomEnabled(true);
                longImageView.setDoubleTapZoomDuration(100);
                longImageView.setMinimumScaleType(2);
                longImageView.setDoubleTapZoomDpi(2);
                // Starts from an ImageViewState of scale 0 at point (0,0), orientation 0.
                longImageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                imageView.setImageBitmap(resource);
            }
        }
    }

}
