/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: the "not interested" menu of an ad. */
package com.bykv.vk.openvk;

public class TTVfDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
