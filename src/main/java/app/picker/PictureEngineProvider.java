package app.picker;

import com.luck.picture.lib.entity.LocalMedia;

import g.m.a.a.j.b_2;
import g.m.a.a.j.c_2;
import g.m.a.a.n.j_2;

public class PictureEngineProvider implements c_2 {

    public static String getTag() {
        return TAG;
    }

    public static final String TAG = "g";

    @Override
    public b_2 a() {
        // Returns the shared singleton, so every caller gets the same engine.
        return GlideEngine.getInstance();// 图片加载引擎
    }

    @Override
    public j_2<LocalMedia> b() {
        // Creates a fresh listener on each call, holding this provider.
        return new PictureResultListener(this);
    }
}
