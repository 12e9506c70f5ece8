/*
 * Supplies the picture selector with its image engine and its result listener. The engine is the
 * shared GlideEngine instance, and a fresh listener is built on every call.
 */
package app.picker;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public class PictureEngineProvider implements PictureSelectorEngine {

    public static String getTag() {
        return TAG;
    }

    /**
     * Log tag that PictureResultListener reads through getTag.
     */
    public static final String TAG = "g";

    @Override
    public ImageEngine createEngine() {
        return GlideEngine.getInstance();// 图片加载引擎
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new PictureResultListener(this);
    }
}
