/*
 * Result listener for the picture selector that only logs. It writes the number of picked items,
 * or the cancel event, under the provider's tag.
 */
package app.picker;

import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureResultListener implements OnResultCallbackListener<LocalMedia> {

    public final PictureEngineProvider provider;

    public PictureResultListener(PictureEngineProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResult(List<LocalMedia> result) {
        // Only the count is logged. The picked media themselves are not kept or passed on.
        Log.i(PictureEngineProvider.getTag(), "onResult:" + result.size());
    }

    @Override
    public void onCancel() {
        Log.i(PictureEngineProvider.getTag(), "PictureSelector onCancel");
    }
}
