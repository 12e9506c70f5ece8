/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: how a feed video plays. */
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public final boolean videoSoundEnable;

    private KsAdVideoPlayConfig(Builder b) { videoSoundEnable = b.videoSoundEnable; }

    public static class Builder {
        private boolean videoSoundEnable = true;

        public Builder videoSoundEnable(boolean enable) { videoSoundEnable = enable; return this; }

        public KsAdVideoPlayConfig build() { return new KsAdVideoPlayConfig(this); }
    }
}
