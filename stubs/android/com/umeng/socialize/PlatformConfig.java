/* Stand-in for the Umeng share SDK (not served by a registry): the WeChat keys that sharing uses; a share here needs none. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
