package com.example.bean;

/**
 * One price range of the list filter.
 */
public class RangepriceBean {
	String id;
	String price;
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
}
