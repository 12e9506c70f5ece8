/* Stand-in for the customer-service chat SDK: its chat screen, showing who is chatting. */
package com.moor.imkf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.moor.imkf.IMChatManager;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("在线客服 · " + IMChatManager.getInstance().getUserName());
        setContentView(text);
    }
}
