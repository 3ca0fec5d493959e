/*
 * Plain holder for one system message with title, content and create_on strings. It implements
 * Serializable with a fixed version id, so a whole message can be put into an Intent or Bundle.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One system message.
 */
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String title;
	String content;
	String create_on;
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_on() {
		return create_on;
	}

	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
}
