/*
 * Reports whether a Context can still be used to start image loads. An Activity, or a
 * ContextWrapper whose direct base is an Activity, is checked for finishing or destroyed state.
 * Every other context, including null, counts as usable.
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * description：Context 检查
 */
public class ContextChecker {

    /**
     * 检查 context 对应的 activity 是否仍可使用（未结束、未销毁）
     */
    public static boolean isContextValid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !isActivityDestroyed(activity);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            if (wrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) wrapper.getBaseContext();
                return !isActivityDestroyed(activity);
            }
        }
        // Only one wrapper level is unwrapped, so deeper wrappers, application contexts and null
        // all reach here and return true.
        return true;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers treat it as unusable.
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }
}
