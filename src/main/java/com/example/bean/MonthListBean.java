/*
 * Plain holder for one maternity hotel row: id, price_id, name, address, price, level and url, all
 * strings. MatronBean extends it without changes, so matron rows share these fields, and a change
 * here affects both kinds of row.
 */
package com.example.bean;

/**
 * One maternity hotel row of a list.
 */
public class MonthListBean {
	String id;
	String price_id;
	String name;
	String address;
	String price;
	String level;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
