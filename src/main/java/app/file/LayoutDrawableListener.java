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
        view.removeOnLayoutChangeListener(this);

        // 布局完成后按测量尺寸加载
        g.c.a.j_2 builder = g.c.a.b_2.a(view).d(drawable);
        g.c.a.j_2 requestBuilder = builder;
        ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new TaggedLayoutDrawableTarget(LayoutDrawableListener.this));
    }
}
