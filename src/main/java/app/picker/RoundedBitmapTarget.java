/*
 * Bitmap target for folder thumbnails that wraps each decoded bitmap in a drawable with rounded
 * corners. It then shows it in the given ImageView instead of setting the bitmap directly.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * RoundedBitmapDrawable
 */
public class RoundedBitmapTarget extends BitmapImageViewTarget {
    public final Context context;
    public final ImageView imageView;
    public final GlideEngine engine;

    public RoundedBitmapTarget(GlideEngine engine, ImageView view,
                                  Context context, ImageView imageView) {
        super(view);
        this.engine = engine;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void setResource(Bitmap resource) {
        // The drawable is created from the context's Resources, so it picks up that display's
        // density.
        RoundedBitmapDrawable roundedDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        // The radius is given in pixels, so a fixed 8 gives smaller-looking corners on denser
        // screens.
        roundedDrawable.setCornerRadius(8);
        imageView.setImageDrawable(roundedDrawable);
    }
}
