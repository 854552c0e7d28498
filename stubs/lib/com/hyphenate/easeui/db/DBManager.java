// Stand-in for the chat UI library's DBManager: each user's chat contacts, kept in memory on the
// device (the user is the one DbHelpUtil names).
package com.hyphenate.easeui.db;

import android.content.Context;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBManager {
    private static final DBManager INSTANCE = new DBManager();
    private final Map<String, Map<String, EaseUser>> contacts = new HashMap<>();

    public static DBManager getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void saveContact(EaseUser user) {
        getContactList().put(user.getUsername(), user);
    }

    public synchronized Map<String, EaseUser> getContactList() {
        String owner = DbHelpUtil.getInstance().getUsername();
        Map<String, EaseUser> list = contacts.get(owner);
        if (list == null) {
            list = new LinkedHashMap<>();
            contacts.put(owner, list);
        }
        return list;
    }

    public void closeDB() {
    }
}
