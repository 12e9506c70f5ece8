/* Stand-in for the Umeng share SDK: the platforms shared to (WeChat session and timeline). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
