/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: how a full-screen ad plays (the plain ad has one way). */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private KsVideoPlayConfig() { }

    public static class Builder {
        public Builder showLandscape(boolean landscape) { return this; }

        public KsVideoPlayConfig build() { return new KsVideoPlayConfig(); }
    }
}
