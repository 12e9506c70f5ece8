/*
 * Stand-in for the GDT ad SDK, com.qq.e: native express (feed) ads. loadAD(n) answers onADLoaded
 * with n plain ads, or onNoAD.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onNoAD(AdError error);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD(int count) {
        GDTAdSdk.post(() -> {
            String failure = GDTAdSdk.loadFailure();
            if (failure != null) {
                listener.onNoAD(new AdError(5004, failure));
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < Math.max(count, 1); i++) list.add(new NativeExpressADView(context, listener));
            listener.onADLoaded(list);
        });
    }
}
