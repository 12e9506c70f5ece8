/*
 * A one-shot layout listener. On the view's first layout change after registration, it loads the
 * stored drawable at the view's measured size with no transformation. It passes the result to
 * TaggedLayoutDrawableTarget, which reads this listener's view and tag.
 */
package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class LayoutDrawableListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final String tag;

    public LayoutDrawableListener(View view, Drawable drawable, String tag) {
        this.view = view;
        this.drawable = drawable;
        this.tag = tag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself first, so later layout passes do not start more loads.
        view.removeOnLayoutChangeListener(this);

        // 布局完成后按测量尺寸加载
        com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(view).load(drawable);
        ((com.bumptech.glide.RequestBuilder) builder.override(view.getMeasuredWidth(), view.getMeasuredHeight())).into(new TaggedLayoutDrawableTarget(LayoutDrawableListener.this));
    }
}
