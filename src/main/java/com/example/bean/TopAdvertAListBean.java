/*
 * Plain holder for one banner advert: id, price_id and url, each a string with a getter and setter
 * and no checks.
 */
package com.example.bean;

/**
 * One banner advert.
 */
public class TopAdvertAListBean {
	String id;
	String price_id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
