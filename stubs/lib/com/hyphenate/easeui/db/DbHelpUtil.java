// Stand-in for the chat UI library's DbHelpUtil: names the user whose contact store is in use.
package com.hyphenate.easeui.db;

public class DbHelpUtil {
    private static final DbHelpUtil INSTANCE = new DbHelpUtil();
    private String username;

    public static DbHelpUtil getInstance() {
        return INSTANCE;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    String getUsername() {
        return username;
    }
}
