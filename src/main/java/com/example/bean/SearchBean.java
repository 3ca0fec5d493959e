package com.example.bean;

/**
 * One kind of search, built by SearchActivity.
 */
public class SearchBean {
	int id;
	String name;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
