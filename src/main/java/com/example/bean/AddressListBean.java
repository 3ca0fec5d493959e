/*
 * Holds one saved address of the user as plain string fields with getters and setters. It
 * implements Serializable with a fixed version id, so a whole address can be put into an Intent or
 * Bundle.
 */
package com.example.bean;

import java.io.Serializable;

/**
 * One address of the user.
 */
public class AddressListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	String id;
	String name;
	String phone;
	String address;
	String zipcode;
	/**
	 * is_default is kept as the received string, not a boolean, and its value is not checked here.
	 */
	String is_default;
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

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
