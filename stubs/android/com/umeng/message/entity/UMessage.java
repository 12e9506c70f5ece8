/* Stand-in for the Umeng push SDK: a push message, as its JSON body gives it (its extras). */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
