/* Stand-in for the Umeng share SDK: a shared image, from a URL, a file, a bitmap or a resource. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class UMImage implements UMediaObject {
    public static final int URL_IMAGE = 1;
    public static final int FILE_IMAGE = 2;
    public static final int RES_IMAGE = 3;

    private final Context context;
    private final int imageStyle;
    private String url;
    private File file;
    private Bitmap bitmap;
    private int resId;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
        this.imageStyle = URL_IMAGE;
    }

    public UMImage(Context context, File file) {
        this.context = context;
        this.file = file;
        this.imageStyle = FILE_IMAGE;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.imageStyle = RES_IMAGE;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.imageStyle = RES_IMAGE;
    }

    public int getImageStyle() {
        return imageStyle;
    }

    public String asUrlImage() {
        return url;
    }

    public File asFileImage() {
        return file;
    }

    public Bitmap asBitmap() {
        if (bitmap == null && resId != 0) bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return bitmap;
    }
}
