/* Stand-in for the Umeng share SDK: what a ShareAction shares. */
package com.umeng.socialize;

import com.umeng.socialize.media.UMediaObject;

public class ShareContent {
    public UMediaObject mMedia;
}
