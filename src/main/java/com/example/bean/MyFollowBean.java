/*
 * Plain holder for one followed item. type is the string "1" for a hotel or "2" for a matron; no
 * other value is checked here, so callers decide how to handle it.
 */
package com.example.bean;

/**
 * One followed hotel (type "1") or matron (type "2").
 */
public class MyFollowBean {
	String id;
	String price_id;
	String name;
	String type;
	String url;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice_id() {
		return price_id;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
