// Stand-in for the chat library's EMClient: the chat server cannot be had, so login always
// succeeds and each user's conversations are kept in memory on the device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final Map<String, EMChatManager> chatManagers = new HashMap<>();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String user, String pwd, EMCallBack callback) {
        currentUser = user;
        callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized EMChatManager chatManager() {
        EMChatManager manager = chatManagers.get(currentUser);
        if (manager == null) {
            manager = new EMChatManager();
            chatManagers.put(currentUser, manager);
        }
        return manager;
    }
}
