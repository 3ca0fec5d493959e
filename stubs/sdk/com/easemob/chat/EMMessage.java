package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a text message.
 */
public class EMMessage {
	final String to;
	private final String text;

	private EMMessage(String text, String to) {
		this.text = text;
		this.to = to;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(text, to);
	}

	public String getText() {
		return text;
	}
}
