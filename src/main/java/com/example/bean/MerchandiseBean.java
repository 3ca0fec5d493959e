/*
 * Plain holder for the merchandise part of a shop reservation: name, price, integral and url. Each
 * is a string with a getter and setter, and no value is checked.
 */
package com.example.bean;

/**
 * The merchandise part of a shop reservation.
 */
public class MerchandiseBean {
	String name;
	String price;
	String integral;
	String url;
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

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
