/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: start-up settings. */
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;
    final String appName;
    final KsCustomController customController;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        customController = b.customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private KsCustomController customController;
        private boolean showNotification;
        private boolean debug;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { this.appName = appName; return this; }

        public Builder customController(KsCustomController controller) { customController = controller; return this; }

        public Builder showNotification(boolean show) { showNotification = show; return this; }

        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public SdkConfig build() { return new SdkConfig(this); }
    }
}
