/*
 * Stand-in for the Umeng push SDK: the activity a vendor channel opens for a clicked push; it hands
 * the push's intent (its JSON in the "body" extra) to onMessage.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.entity.UMessage;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(UMessage message) {
    }

    public void onMessage(Intent intent) {
    }
}
