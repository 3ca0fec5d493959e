/*
 * Plain holder for one class of a school: its id, name and price, plus price_id, which is kept
 * apart from id. All four are strings.
 */
package com.example.bean;

/**
 * One class of a school.
 */
public class SchoolClassBean {
	String id;
	String name;
	String price;
	String price_id;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice_id() {
		return price_id;
	}

	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}
}
