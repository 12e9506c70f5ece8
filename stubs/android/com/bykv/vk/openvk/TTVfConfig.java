/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: start-up settings. */
package com.bykv.vk.openvk;

public class TTVfConfig {
    final String appId;
    final String appName;
    final TTCustomController customController;

    private TTVfConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        customController = b.customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private TTCustomController customController;
        private boolean useTextureView;
        private int themeStatus;
        private int titleBarTheme;
        private boolean allowShowNotify;
        private boolean debug;
        private boolean supportMultiProcess;
        private boolean paid;
        private boolean asyncInit;
        private String keywords;
        private String data;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { this.appName = appName; return this; }

        public Builder useTextureView(boolean use) { useTextureView = use; return this; }

        public Builder needClearTaskReset(String... activities) { return this; }

        public Builder themeStatus(int status) { themeStatus = status; return this; }

        public Builder titleBarTheme(int theme) { titleBarTheme = theme; return this; }

        public Builder allowShowNotify(boolean allow) { allowShowNotify = allow; return this; }

        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { supportMultiProcess = support; return this; }

        public Builder paid(boolean paid) { this.paid = paid; return this; }

        public Builder asyncInit(boolean async) { asyncInit = async; return this; }

        public Builder keywords(String keywords) { this.keywords = keywords; return this; }

        public Builder data(String data) { this.data = data; return this; }

        public Builder customController(TTCustomController controller) { customController = controller; return this; }

        public TTVfConfig build() { return new TTVfConfig(this); }
    }
}
