/*
 * Tears down a view tree depth-first, so every descendant loses its click listener before its
 * parent group drops its children.
 */
package app.auth.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewRecycler {

    // recursively removes child views and click listeners
    public static void clearView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            try {
                // The count is read once, and children are not removed until after the loop, so
                // each index stays valid.
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    clearView(viewGroup.getChildAt(i));
                }
                viewGroup.removeAllViews();
                viewGroup.setOnClickListener(null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        view.setOnClickListener(null);
    }
}
