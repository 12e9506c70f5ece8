/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: how a feed video plays (the plain ad has no sound). */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    private KsAdVideoPlayConfig() { }

    public static class Builder {
        public Builder videoSoundEnable(boolean enable) { return this; }

        public KsAdVideoPlayConfig build() { return new KsAdVideoPlayConfig(); }
    }
}
