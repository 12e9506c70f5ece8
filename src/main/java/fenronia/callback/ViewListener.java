/*
 * Callback that receives a Context and a View once the view is ready.
 */
package fenronia.callback;

import android.content.Context;
import android.view.View;

public interface ViewListener {
    void onViewReady(Context context, View view);
}
