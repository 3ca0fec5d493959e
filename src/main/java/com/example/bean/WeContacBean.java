/*
 * Plain holder for one forum category: id, name and url, stored as strings with getters and
 * setters.
 */
package com.example.bean;

/**
 * One forum category.
 */
public class WeContacBean {
	String id;
	String name;
	String url;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
