/*
 * Plain holder for one home-screen module tile: id, display name, url and type, all kept as
 * strings with matching getters and setters.
 */
package com.example.bean;

/**
 * One module tile of the home screen.
 */
public class CategoryBean {
	String id;
	String name;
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
