/*
 * Stand-in for the customer-service chat SDK (a chat service can't be had here): init keeps the
 * access id and the visitor's name, and answers on the main thread; an empty access id fails.
 */
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IMChatManager {
    private static final IMChatManager instance = new IMChatManager();
    private String accessId;
    private String userName;

    public interface InitListener {
        void onInitSuccess();

        void onInitFailed(int code);
    }

    public static IMChatManager getInstance() {
        return instance;
    }

    public void init(Context context, String accessId, String userName, String userId, InitListener listener) {
        this.accessId = accessId;
        this.userName = userName;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessId == null || accessId.isEmpty()) listener.onInitFailed(-1);
            else listener.onInitSuccess();
        });
    }

    public String getAccessId() { return accessId; }
    public String getUserName() { return userName; }
}
