/*
 * Plain holder for one comment: nickname, create_on, content and head, all strings. create_on is
 * kept as received and is not parsed into a date.
 */
package com.example.bean;

/**
 * One comment of a hotel, matron, school or forum post.
 */
public class WeConTactCommentBean {
	String nickname;
	String create_on;
	String content;
	String head;
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreate_on() {
		return create_on;
	}

	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
