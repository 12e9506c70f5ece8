/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: one ad request (how many ads it asks for). */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

public class KsScene {
    final int adNum;

    private KsScene(Builder b) {
        adNum = b.adNum;
    }

    public static class Builder {
        private int adNum = 1;

        public Builder(long posId) { }

        public Builder setBackUrl(String url) { return this; }

        public Builder adNum(int num) { adNum = num; return this; }

        public Builder width(int width) { return this; }

        public Builder setSplashExtraData(SplashAdExtraData data) { return this; }

        public KsScene build() { return new KsScene(this); }
    }
}
