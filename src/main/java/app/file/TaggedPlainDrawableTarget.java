package app.file;

import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.briletia.gumpert.common.R;

public class TaggedPlainDrawableTarget extends g.c.a.h.a.e_2<Drawable> {

    public final PlainLayoutDrawableListener holder;

    public TaggedPlainDrawableTarget(PlainLayoutDrawableListener holder) {
        this.holder = holder;
    }

    @Override
    public void a(@NonNull Drawable resource, @Nullable g.c.a.h.b.f_2<? super Drawable> transition) {
        // 仅当视图标签仍为本次请求的标签时设置背景
        if (((String) holder.view.getTag(R.id.action_container)).equals(holder.tag)) {
            if (Build.VERSION.SDK_INT <= 16) {
                holder.view.setBackgroundDrawable(resource);
            } else {
                holder.view.setBackground(resource);
            }
        }
    }

    @Override
    public void b(@Nullable Drawable placeholder) {
    }
}
