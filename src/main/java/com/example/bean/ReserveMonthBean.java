/*
 * Plain holder for the hotel or school side of a reservation: name, address, business, price,
 * deposit and url, all strings. No field is validated or converted, so a value that was never set
 * stays null and prices need parsing before any sum.
 */
package com.example.bean;

/**
 * The hotel or school part of a reservation.
 */
public class ReserveMonthBean {
	String name;
	String address;
	String business;
	String price;
	String deposit;
	String url;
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

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
