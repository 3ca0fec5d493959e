/*
 * Plain holder for one school row of a list: id, name, url, business, address, level, classify_id
 * and is_open. It implements Serializable with a fixed version id, so a whole row can be put into
 * an Intent or Bundle. Every field is a String, which serializes without extra work.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One school row of a list.
 */
public class SchoolListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String url;
	String business;
	String address;
	String level;
	String classify_id;
	/**
	 * is_open is kept as the received string, not a boolean, and no value is checked here.
	 */
	String is_open;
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

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
}
