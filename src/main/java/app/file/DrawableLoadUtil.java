package app.file;

import android.graphics.drawable.Drawable;
import android.view.View;

import g.c.a.d.d.a.D;

public class DrawableLoadUtil {

    public static void loadDrawable(final View view, final Drawable drawable, final float cornerRadius, final String tag) {
        if (cornerRadius == 0) {
            view.addOnLayoutChangeListener(new PlainLayoutDrawableListener(view, drawable, tag));
            // 已有测量尺寸时立即加载
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                g.c.a.j_2 builder = g.c.a.b_2.a(view).c().d(drawable);
                g.c.a.j_2 requestBuilder = (g.c.a.j_2) builder.b(new g.c.a.d.d.a.l_2());
                ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new CircleViewDrawableTarget(view));
            }
        } else {
            view.addOnLayoutChangeListener(new RoundedLayoutDrawableListener(view, drawable, cornerRadius, tag));
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                g.c.a.j_2 builder = g.c.a.b_2.a(view).d(drawable);
                g.c.a.d.o_2[] an = new g.c.a.d.o_2[2];
                an[0] = new g.c.a.d.d.a.l_2();
                an[1] = new D((int) cornerRadius);
                g.c.a.j_2 requestBuilder = (g.c.a.j_2) builder.a(an);
                ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new RoundedViewDrawableTarget(view));
            }
        }
    }

    public static void loadTransformedDrawable(final View view, final Drawable drawable, float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius, final String tag) {
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            view.addOnLayoutChangeListener(new LayoutDrawableListener(view, drawable, tag));
            // 已有测量尺寸时立即加载
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {
                g.c.a.j_2 builder = g.c.a.b_2.a(view).d(drawable);
                ((g.c.a.j_2) builder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new ViewDrawableTarget(view));
            }
        } else {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(view.getContext(), topLeftRadius,
                    bottomLeftRadius, topRightRadius, bottomRightRadius);
            view.addOnLayoutChangeListener(new TransformLayoutDrawableListener(view, drawable, transformation, tag));
            if (view.getMeasuredWidth() != 0 || view.getMeasuredHeight() != 0) {

                g.c.a.j_2 builder = g.c.a.b_2.a(view).d(drawable);
                g.c.a.j_2 requestBuilder = (g.c.a.j_2) builder.b(transformation);
                ((g.c.a.j_2) requestBuilder.b(view.getMeasuredWidth(), view.getMeasuredHeight())).b(new TaggedViewDrawableTarget(view, tag));
            }
        }
    }
}
