package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): conversations kept in memory; a sent
 * message lands in the conversation with its receiver at once.
 */
public class EMChatManager {
	static EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.to).addMessage(message);
	}
}
