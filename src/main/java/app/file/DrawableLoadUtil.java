/*
 * Sets a drawable as a view's background through Glide, sized to the view's measured width and
 * height and optionally center-cropped and rounded. Each entry point registers a one-shot layout
 * listener that loads the drawable again after the next layout. When the view already has a
 * measured size, it also starts an immediate load, so a view that is already measured is loaded
 * twice. Loads driven by the listener end in targets that compare the view's action_container tag
 * with the given tag. The immediate loads in three of the four branches set the background without
 * that check.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class DrawableLoadUtil {

    /**
     * A cornerRadius of exactly 0 takes the plain center-crop path. Any other value goes through
     * Glide's RoundedCorners after truncation to int, so 7.9 becomes 7.
     */
    public static void loadDrawable(final View view, final Drawable drawable, final float cornerRadius, final String tag) {
        if (cornerRadius == 0) {
            // The listener is registered before the size check, so a later layout still loads at
            // the final size even when an immediate load also starts below.
            view.addOnLayoutChangeListener(new PlainLayoutDrawableListener(view, drawable, tag));
            // 已有测量尺寸时立即加载
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).asDrawable().load(drawable);
                // CenterCrop fills the override size exactly and trims whichever dimension
                // overflows.
                com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) builder.transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop());
                ((com.bumptech.glide.RequestBuilder) requestBuilder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new CircleViewDrawableTarget(view));
            }
        } else {
            view.addOnLayoutChangeListener(new RoundedLayoutDrawableListener(view, drawable, cornerRadius, tag));
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).load(drawable);
                // CenterCrop is placed before RoundedCorners so the corners are cut on the already
                // cropped bitmap, not on edges that cropping would then trim away.
                com.bumptech.glide.load.Transformation[] transformations = new com.bumptech.glide.load.Transformation[2];
                transformations[0] = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
                transformations[1] = new RoundedCorners((int) cornerRadius);
                com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) builder.transform(transformations);
                ((com.bumptech.glide.RequestBuilder) requestBuilder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new RoundedViewDrawableTarget(view));
            }
        }
    }

    public static void loadTransformedDrawable(final View view, final Drawable drawable, float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius, final String tag) {
        // All four radii must be exactly 0 for the untransformed path. A single nonzero corner
        // sends the load through RoundedCornersTransformation with all four values.
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            view.addOnLayoutChangeListener(new LayoutDrawableListener(view, drawable, tag));
            // 已有测量尺寸时立即加载
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                // Unlike the branches in loadDrawable, this one adds no transformation; only the
                // override size is applied.
                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).load(drawable);
                ((com.bumptech.glide.RequestBuilder) builder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new ViewDrawableTarget(view));
            }
        } else {
            // One transformation instance serves both the immediate load and the listener's later
            // load. It reads Glide's bitmap pool from the view's context when it is built.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(view.getContext(), topLeftRadius,
                    bottomLeftRadius, topRightRadius, bottomRightRadius);
            view.addOnLayoutChangeListener(new TransformLayoutDrawableListener(view, drawable, transformation, tag));
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {

                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).load(drawable);
                com.bumptech.glide.RequestBuilder requestBuilder = (com.bumptech.glide.RequestBuilder) builder.transform(transformation);
                ((com.bumptech.glide.RequestBuilder) requestBuilder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new TaggedViewDrawableTarget(view, tag));
            }
        }
    }
}
