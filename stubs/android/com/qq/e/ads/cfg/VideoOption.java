/* Stand-in for the GDT ad SDK, com.qq.e: how a video ad plays. */
package com.qq.e.ads.cfg;

public class VideoOption {
    public final boolean autoPlayMuted;
    public final int autoPlayPolicy;

    private VideoOption(Builder b) {
        autoPlayMuted = b.autoPlayMuted;
        autoPlayPolicy = b.autoPlayPolicy;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) { autoPlayMuted = muted; return this; }

        public Builder setAutoPlayPolicy(int policy) { autoPlayPolicy = policy; return this; }

        public VideoOption build() { return new VideoOption(this); }
    }
}
