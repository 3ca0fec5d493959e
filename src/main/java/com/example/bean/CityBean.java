package com.example.bean;

/**
 * One city of the city list.
 */
public class CityBean {
	String id;
	String name;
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
}
