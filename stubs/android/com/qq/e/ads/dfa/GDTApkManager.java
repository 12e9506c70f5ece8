/* Stand-in for the GDT ad SDK, com.qq.e: its downloaded-APK manager (only held, never called). */
package com.qq.e.ads.dfa;

public class GDTApkManager {
}
