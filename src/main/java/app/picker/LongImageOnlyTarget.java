/*
 * Glide target that receives a decoded Bitmap and shows it in one of two views, chosen by the
 * bitmap's width and height. Tall images go to a zoomable SubsamplingScaleImageView and the rest
 * to a plain ImageView. It does not report loading progress.
 */
package app.picker;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.tools.MediaUtils;

/**
 * description：仅加载长图
 */
public class LongImageOnlyTarget extends ImageViewTarget<Bitmap> {

    /**
     * Both views must already be in the layout, because setResource switches between them by
     * visibility.
     */
    public final SubsamplingScaleImageView longImageView;
    public final ImageView imageView;
    public final GlideEngine engine;

    /**
     * GlideEngine passes the same ImageView as both view and imageView, so Glide's target view and
     * the view shown here match.
     */
    public LongImageOnlyTarget(GlideEngine engine, ImageView view,
                                  SubsamplingScaleImageView longImageView, ImageView imageView) {
        super(view);
        this.engine = engine;
        this.longImageView = longImageView;
        this.imageView = imageView;
    }

    @Override
    public void setResource(@Nullable Bitmap resource) {
        if (resource != null) {
            // Exactly one view ends up visible. A null resource changes neither view.
            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
            if (eqLongImage) {
                longImageView.setQuickScaleEnabled(true);
                longImageView.setZoomEnabled(true);
                longImageView.setDoubleTapZoomDuration(100);
                longImageView.setMinimumScaleType(2);
                longImageView.setDoubleTapZoomDpi(2);
                // The long image is handed over as an in-memory bitmap with a fixed initial view
                // state, so each new bitmap replaces the old display.
                longImageView.setImage(com.luck.picture.lib.widget.longimage.ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
            } else {
                imageView.setImageBitmap(resource);
            }
        }
    }

}
