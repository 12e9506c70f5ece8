/* Stand-in for the Umeng share SDK: something shared. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
