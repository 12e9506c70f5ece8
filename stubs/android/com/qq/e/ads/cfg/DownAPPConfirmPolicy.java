/* Stand-in for the GDT ad SDK, com.qq.e: whether app downloads ask first. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy { Default }
