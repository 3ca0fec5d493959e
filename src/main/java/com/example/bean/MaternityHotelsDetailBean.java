package com.example.bean;

/**
 * One block of detail content: type "0" text, "1" image url.
 */
public class MaternityHotelsDetailBean {
	String type;
	String content;
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
