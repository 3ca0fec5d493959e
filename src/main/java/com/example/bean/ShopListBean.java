/*
 * Plain holder for one merchandise tile: an id and a url, both strings.
 */
package com.example.bean;

/**
 * One merchandise tile.
 */
public class ShopListBean {
	String id;
	String url;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
