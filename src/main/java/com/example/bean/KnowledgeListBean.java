/*
 * Plain holder for one knowledge article row: id, name, content, url and type. Every field is a
 * string, so ids and types are compared as text.
 */
package com.example.bean;

/**
 * One article of the knowledge lists, collections and search.
 */
public class KnowledgeListBean {
	String id;
	String name;
	String content;
	String url;
	String type;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
