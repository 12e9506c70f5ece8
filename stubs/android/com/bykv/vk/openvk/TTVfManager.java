/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: makes the loader. */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }
}
