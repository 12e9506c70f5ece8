/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: one ad request (position id, count, size). */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

public class KsScene {
    final long posId;
    final int adNum;

    private KsScene(Builder b) {
        posId = b.posId;
        adNum = b.adNum;
    }

    public long getPosId() { return posId; }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int width;
        private String backUrl;
        private SplashAdExtraData splashExtraData;

        public Builder(long posId) { this.posId = posId; }

        public Builder setBackUrl(String url) { backUrl = url; return this; }

        public Builder adNum(int num) { adNum = num; return this; }

        public Builder width(int width) { this.width = width; return this; }

        public Builder setSplashExtraData(SplashAdExtraData data) { splashExtraData = data; return this; }

        public KsScene build() { return new KsScene(this); }
    }
}
