/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk): the answer to loginAuth.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int code, JSONObject result);
}
