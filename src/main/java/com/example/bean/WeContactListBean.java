/*
 * Plain holder for one forum post: id, nickname, create_on, title, content, head, url and praise,
 * all strings. Nothing is parsed here, so create_on and praise stay text.
 */
package com.example.bean;

/**
 * One forum post; url holds its image urls separated by commas.
 */
public class WeContactListBean {
	String id;
	String nickname;
	String create_on;
	String title;
	String content;
	String head;
	/**
	 * Callers must split this string on commas to get each image url.
	 */
	String url;
	String praise;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
