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

    private Hashtable<String, EMConversation> current() {
        String user = EMClient.getInstance().getCurrentUser();
        return of(user == null ? "" : user);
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
     * Stores the message in the sender's conversation with its receiver and delivers it to the
     * receiver's conversation with the sender (seen when the receiver logs in), creating the
     * conversations if needed.
     */
    public void sendMessage(EMMessage message) {
        conversation(current(), message.getTo()).appendMessage(message);
        if (message.getFrom() != null && !message.getFrom().equals(message.getTo())) {
            conversation(of(message.getTo()), message.getFrom()).appendMessage(message);
        }
    }

    private synchronized Hashtable<String, EMConversation> of(String user) {
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new Hashtable<>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private static EMConversation conversation(Hashtable<String, EMConversation> conversations, String id) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation(id, EMConversation.EMConversationType.Chat);
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }
}
