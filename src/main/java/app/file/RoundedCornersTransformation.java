/*
 * A Glide bitmap transformation that cuts a centered region with the output's aspect ratio out of
 * the source and draws it with four independently rounded corners. The crop stays at source
 * resolution instead of being scaled to outWidth by outHeight. For that reason the radii, given in
 * output pixels, are scaled by the crop height divided by the output height. Pixels are painted
 * through a BitmapShader shifted to the crop's offset and clipped by a rounded-rectangle path,
 * into a bitmap taken from Glide's pool.
 */
package app.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    /**
     * It is fetched from Glide at construction. It supplies the output bitmap and also wraps the
     * returned resource.
     */
    public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    public float topLeftRadius;
    public boolean hasTopLeft;
    public float bottomLeftRadius;
    public boolean hasBottomLeft;
    public float topRightRadius;
    public boolean hasTopRight;
    public float bottomRightRadius;
    public boolean hasBottomRight;

    public RoundedCornersTransformation(Context context, float topLeftRadius, float bottomLeftRadius, float topRightRadius, float bottomRightRadius) {
        this.bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        this.topLeftRadius = topLeftRadius;
        if (topLeftRadius != 0) {
            hasTopLeft = true;
        }
        this.bottomLeftRadius = bottomLeftRadius;
        if (bottomLeftRadius != 0) {
            hasBottomLeft = true;
        }
        this.topRightRadius = topRightRadius;
        if (topRightRadius != 0) {
            hasTopRight = true;
        }
        this.bottomRightRadius = bottomRightRadius;
        if (bottomRightRadius != 0) {
            hasBottomRight = true;
        }
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        // 按目标宽高比从源图中心截取区域
        int width, height;
        // For landscape output, the crop keeps the full source width and derives the height: a
        // 400x300 source with 200x100 output gives ratio 0.5 and a 400x200 crop. If the derived
        // height exceeds the source, the height is capped and the width derived instead: a 400x100
        // source gives 400x200, capped to 100 high and 200 wide.
        if (outWidth > outHeight) {
            float ratio = outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * ratio);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * (outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float ratio = outWidth / (float) outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * ratio);
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * (outHeight / (float) outWidth));
            }
        } else {
            // Square output takes the largest centered square, so a 400x300 source gives 300x300.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // 圆角半径按截取高度与输出高度之比缩放
        float rate = (float) height / outHeight;
        float scaledTopLeft = topLeftRadius * rate;
        float scaledBottomLeft = bottomLeftRadius * rate;
        float scaledTopRight = topRightRadius * rate;
        float scaledBottomRight = bottomRightRadius * rate;

        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // A pooled bitmap of the exact size and config is reused when one is present; otherwise a
        // new one is allocated.
        Bitmap result = bitmapPool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Half of the leftover source size on each axis centers the crop. A 400x300 source with a
        // 400x200 crop gives dx 0 and dy 50, so the shader is shifted up by 50.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;

        // With no offset, the default shader matrix already lines the source up with the crop.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // 顺序：左上、右上、右下、左下
        float[] radii = new float[8];
        radii[0] = scaledTopLeft;
        radii[1] = scaledTopLeft;
        radii[2] = scaledTopRight;
        radii[3] = scaledTopRight;
        radii[4] = scaledBottomRight;
        radii[5] = scaledBottomRight;
        radii[6] = scaledBottomLeft;
        radii[7] = scaledBottomLeft;
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Only the area inside the rounded path is painted. The corners keep the pixels of the
        // bitmap from BitmapPool.get, which comes back cleared, or of a fresh bitmap, so they stay
        // transparent.
        canvas.drawPath(path, paint);

        // The result is wrapped so Glide can return its bitmap to the same pool when it is
        // recycled.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

}
