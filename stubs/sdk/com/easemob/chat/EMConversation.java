package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): the messages with one user, oldest
 * first.
 */
public class EMConversation {
	private final List<EMMessage> messages = new ArrayList<>();

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}
}
