package app.picker;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;

/**
 * 图片加载类
 */
public class GlideEngine implements com.luck.picture.lib.engine.ImageEngine {
    /**
     * Assigned only in getInstance; PictureEngineProvider hands out this shared
     * instance.
     */
    public static GlideEngine instance;

    /**
     * 加载本地路径、网络图片 长图兼容 (长图、普通图片)
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     * @param longImageView        长图承载控件
     * @param callback             图片加载接口回调
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                        @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // When the context's activity is finishing or destroyed, nothing is loaded and callback is
        // never called, so callers get no start or end notification.
        if (ContextChecker.isContextValid(context)) {
            // The same imageView is passed twice to LongImageTarget: once as the target view and
            // once as the normal-image view.
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new LongImageTarget(this, imageView, callback, longImageView, imageView));
        }
    }

    /**
     * 加载图片
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads straight into imageView with no custom target, so long images are not routed to a
        // SubsamplingScaleImageView here.
        if (ContextChecker.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * 加载图片列表图片
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ContextChecker.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(imageView);
        }
    }

    /**
     * 加载图片
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (ContextChecker.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context)
                    .asGif()
                    .load(url)
                    .into(imageView);
        }
    }

    /**
     * 加载长图
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     * @param longImageView        长图承载控件
     */
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView,
                        SubsamplingScaleImageView longImageView) {
        // Same routing as the first loadImage overload but without a callback.
        if (ContextChecker.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .into(new LongImageOnlyTarget(this, imageView, longImageView, imageView));
        }
    }

    /**
     * 加载圆角图片
     *
     * @param context             上下文
     * @param url                 资源url
     * @param imageView           图片承载控件
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // RoundedBitmapTarget applies the 8 px corner radius after the bitmap arrives.
        if (ContextChecker.isContextValid(context)) {
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(180, 180)
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(new RoundedBitmapTarget(this, imageView, context, imageView));
        }
    }

    /**
     * The lock makes sure that, after the first null check, only one thread at a time runs the
     * second check and creates the instance.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

}
