package app.file;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public final class CircleViewDrawableTarget extends g.c.a.h.a.e_2<Drawable> {

    public final View view;

    public CircleViewDrawableTarget(View view) {
        this.view = view;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void a(@NonNull Drawable resource, @Nullable g.c.a.h.b.f_2<? super Drawable> transition) {
        if (Build.VERSION.SDK_INT <= 16) {
            view.setBackgroundDrawable(resource);
        } else {
            view.setBackground(resource);
        }
    }

    @Override
    public void b(@Nullable Drawable placeholder) {
    }
}
