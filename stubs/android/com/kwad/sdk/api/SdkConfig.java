/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: start-up settings (the app id is checked). */
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;

    private SdkConfig(Builder b) {
        appId = b.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { return this; }

        public Builder customController(KsCustomController controller) { return this; }

        public Builder showNotification(boolean show) { return this; }

        public Builder debug(boolean debug) { return this; }

        public SdkConfig build() { return new SdkConfig(this); }
    }
}
