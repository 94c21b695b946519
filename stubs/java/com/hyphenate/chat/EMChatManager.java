// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Conversations of each user, kept in memory and keyed by conversation id (the other party's
 * id). The methods act on the current user's conversations.
 */
public class EMChatManager {

    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<>();

    EMChatManager() {
    }

    private synchronized Hashtable<String, EMConversation> current() {
        String user = EMClient.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(key);
        if (conversations == null) {
            conversations = new Hashtable<>();
            conversationsByUser.put(key, conversations);
        }
        return conversations;
    }

    /**
     * Makes the current user's conversations the loaded ones (they are already in memory).
     */
    public void loadAllConversations() {
        current();
    }

    /**
     * The current user's conversations, live; synchronize on the map to iterate it.
     */
    public Map<String, EMConversation> getAllConversations() {
        return current();
    }

    /**
     * The conversation with this id, or null when none exists yet.
     */
    public EMConversation getConversation(String id) {
        if (id == null) {
            return null;
        }
        return current().get(id);
    }

    /**
     * Stores the message in the conversation with its receiver, creating the conversation if
     * needed.
     */
    public void sendMessage(EMMessage message) {
        Hashtable<String, EMConversation> conversations = current();
        EMConversation conversation;
        synchronized (conversations) {
            conversation = conversations.get(message.getTo());
            if (conversation == null) {
                conversation = new EMConversation(message.getTo(), EMConversation.EMConversationType.Chat);
                conversations.put(message.getTo(), conversation);
            }
        }
        conversation.appendMessage(message);
    }
}
