package app.picker;

import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import g.m.a.a.n.j_2;

import java.util.List;

public class PictureResultListener implements j_2<LocalMedia> {

    public final PictureEngineProvider provider;

    public PictureResultListener(PictureEngineProvider provider) {
        this.provider = provider;
    }

    @Override
    public void a(List<LocalMedia> result) {
        // Only logs the count; the selected media are not used here, and result must be non-null.
        Log.i(PictureEngineProvider.getTag(), "onResult:" + result.size());
    }

    @Override
    public void onCancel() {
        Log.i(PictureEngineProvider.getTag(), "PictureSelector onCancel");
    }
}
