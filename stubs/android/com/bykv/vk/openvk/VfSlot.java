/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: one ad request (code id, count, size). */
package com.bykv.vk.openvk;

public class VfSlot {
    final String codeId;
    final int adCount;

    private VfSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
    }

    public String getCodeId() { return codeId; }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float width;
        private float height;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public Builder setAdCount(int count) { adCount = count; return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public VfSlot build() { return new VfSlot(this); }
    }
}
