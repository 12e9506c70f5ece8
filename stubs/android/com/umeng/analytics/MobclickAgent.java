/* Stand-in for the Umeng analytics SDK (not served by a registry): page visits go nowhere. */
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
