/*
 * Plain holder for the user and default-address side of a reservation. address_id identifies the
 * address; name, phone and address are its text. ShopUserBean extends it without changes, so both
 * kinds of reservation share these fields.
 */
package com.example.bean;

/**
 * The user and default address part of a reservation.
 */
public class ReserveUser {
	String address_id;
	String name;
	String phone;
	String address;
	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
