/*
 * Pairs a merchandise item with the shop user tied to the reservation, both exposed through plain
 * getters and setters.
 */
package com.example.bean;

public class ShopReserveBean {
	MerchandiseBean merchandise;
	ShopUserBean user;
	public MerchandiseBean getMerchandise() {
		return merchandise;
	}
	public void setMerchandise(MerchandiseBean merchandise) {
		this.merchandise = merchandise;
	}
	public ShopUserBean getUser() {
		return user;
	}
	public void setUser(ShopUserBean user) {
		this.user = user;
	}
}
