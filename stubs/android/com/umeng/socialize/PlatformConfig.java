/* Stand-in for the Umeng share SDK (not served by a registry): the WeChat keys that sharing uses. */
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinAppId;
    static String weixinSecret;
    static String fileProvider;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        fileProvider = authority;
    }
}
