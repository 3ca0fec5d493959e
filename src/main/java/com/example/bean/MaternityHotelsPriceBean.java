/*
 * Plain holder for one price package: its id, price and offlineprice, kept as the strings
 * received, so any arithmetic needs parsing first.
 */
package com.example.bean;

/**
 * One price package of a hotel or matron.
 */
public class MaternityHotelsPriceBean {
	String id;
	String price;
	String offlineprice;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOfflineprice() {
		return offlineprice;
	}

	public void setOfflineprice(String offlineprice) {
		this.offlineprice = offlineprice;
	}
}
