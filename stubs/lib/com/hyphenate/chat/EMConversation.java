// Stand-in for the chat library's EMConversation: the messages exchanged with one contact, in
// memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    public enum EMConversationType {
        Chat
    }

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }
}
