/*
 * Part of the ad SDK stand-ins (GDT, CSJ, Kuaishou): the plain ad they answer a load with.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {
    private AdPlaceholder() {
    }

    /** A solid view in the SDK's colour marked "AD", with a close button ("关闭", or the given word). */
    public static FrameLayout create(Context context, int color, String closeText, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(color);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setMinimumHeight(150);
        TextView mark = new TextView(context);
        mark.setText("AD");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(24);
        root.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText(closeText == null ? "关闭" : closeText);
        close.setTextColor(Color.WHITE);
        close.setPadding(20, 10, 20, 10);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnClickListener(onClick);
        close.setOnClickListener(onClose);
        return root;
    }
}
