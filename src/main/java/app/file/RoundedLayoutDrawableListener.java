/*
 * A one-shot layout listener that DrawableLoadUtil.loadDrawable uses with a nonzero radius. On the
 * first layout change it unregisters itself and loads the drawable at the view's measured size
 * through CenterCrop and then Glide's RoundedCorners. It passes the result to
 * RoundedTaggedDrawableTarget, which uses this object's view and tag to decide whether to set the
 * background.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class RoundedLayoutDrawableListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    /**
     * The radius is stored as a float but truncated to int when the RoundedCorners transformation
     * is built, so 12.6 becomes 12.
     */
    public final float cornerRadius;
    public final String tag;

    public RoundedLayoutDrawableListener(View view, Drawable drawable, float cornerRadius, String tag) {
        this.view = view;
        this.drawable = drawable;
        this.cornerRadius = cornerRadius;
        this.tag = tag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);

        // 布局完成后按测量尺寸加载
        com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).load(drawable);

        // The order matters: cropping runs first, so the corners are rounded on the final cropped
        // shape.
        com.bumptech.glide.load.Transformation[] transformations = new com.bumptech.glide.load.Transformation[2];
        transformations[0] = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
        transformations[1] = new RoundedCorners((int) cornerRadius);
        com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) builder.transform(transformations);
        ((com.bumptech.glide.RequestBuilder) requestBuilder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new RoundedTaggedDrawableTarget(RoundedLayoutDrawableListener.this));
    }
}
