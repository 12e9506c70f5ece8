/*
 * Glide transformation that crops a bitmap to a centred square and draws it as a filled circle. It
 * can add a stroked ring of the given width and colour. The circle image comes from a
 * BitmapShader, so its pixels are copied and not scaled.
 */
package app.view.ext.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleBitmapTransformation extends BitmapTransformation {

    public float borderWidth;
    public Paint paint;

    /**
     * With this constructor borderWidth stays 0 and paint stays null, so no ring is drawn.
     */
    public CircleBitmapTransformation() {

    }

    public CircleBitmapTransformation(int borderWidthDp, int color) {
        // The dp width is turned into pixels with the system display density.
        borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // Worked example: a 100x80 source with borderWidth 4 gives size 80 - 2 = 78, x = 11 and y
        // = 1, which is the centred 78x78 square.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        //TODO this could be acquired from the pool too
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // The output bitmap is taken from Glide's pool when one of that size and config is free,
        // and created otherwise.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (this.paint != null) {
            // The ring is inset by half its width, so the stroke, which is centred on the path,
            // stays inside the bitmap.
            canvas.drawCircle(r, r, r - borderWidth /2, this.paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
