/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: start-up settings (the app id is checked). */
package com.bykv.vk.openvk;

public class TTVfConfig {
    final String appId;

    private TTVfConfig(Builder b) {
        appId = b.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }

        /**
         * Every setting but appId is dropped, while the SDK applies them at init.
         */
        public Builder appName(String appName) { return this; }

        public Builder useTextureView(boolean use) { return this; }

        public Builder needClearTaskReset(String... activities) { return this; }

        public Builder themeStatus(int status) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder paid(boolean paid) { return this; }

        public Builder asyncInit(boolean async) { return this; }

        public Builder keywords(String keywords) { return this; }

        public Builder data(String data) { return this; }

        public Builder customController(TTCustomController controller) { return this; }

        public TTVfConfig build() { return new TTVfConfig(this); }
    }
}
