/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: one ad request (how many ads it asks for). */
package com.bykv.vk.openvk;

public class VfSlot {
    final int adCount;

    private VfSlot(Builder b) {
        adCount = b.adCount;
    }

    public static class Builder {
        private int adCount = 1;

        /**
         * This is ignored here, while the SDK picks the ad slot by it.
         */
        public Builder setCodeId(String codeId) { return this; }

        public Builder setAdCount(int count) { adCount = count; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public VfSlot build() { return new VfSlot(this); }
    }
}
