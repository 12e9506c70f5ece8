package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

import g.c.a.d.d.a.D;

public final class RoundedLayoutDrawableListener implements View.OnLayoutChangeListener {

    public final View view;
    public final Drawable drawable;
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
        g.c.a.j_2 builder = g.c.a.b_2.a(view).d(drawable);

        g.c.a.d.o_2[] an = new g.c.a.d.o_2[2];
        an[0] = new g.c.a.d.d.a.l_2();
        an[1] = new D((int) cornerRadius);
        g.c.a.j_2 requestBuilder = (g.c.a.j_2) builder.a(an);
        ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new RoundedTaggedDrawableTarget(RoundedLayoutDrawableListener.this));
    }
}
