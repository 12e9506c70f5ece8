/* Stand-in for the Umeng share SDK: a shared image, from a URL. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage implements UMediaObject {
    public static final int URL_IMAGE = 1;
    public static final int FILE_IMAGE = 2;
    public static final int RES_IMAGE = 3;

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public int getImageStyle() {
        return URL_IMAGE;
    }

    public String asUrlImage() {
        return url;
    }

    public File asFileImage() {
        return null;
    }

    public Bitmap asBitmap() {
        return null;
    }
}
