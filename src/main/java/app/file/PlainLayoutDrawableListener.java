package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class PlainLayoutDrawableListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
    public final String tag;

    public PlainLayoutDrawableListener(View view, Drawable drawable, String tag) {
        this.view = view;
        this.drawable = drawable;
        this.tag = tag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        view.removeOnLayoutChangeListener(this);

        // 布局完成后按测量尺寸加载
        g.c.a.j_2 builder = g.c.a.b_2.a(view).c().d(drawable);
        g.c.a.j_2 requestBuilder = (g.c.a.j_2) builder.b(new g.c.a.d.d.a.l_2());
        ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new TaggedPlainDrawableTarget(PlainLayoutDrawableListener.this));
    }
}
