/*
 * Plain holder for the matron side of a reservation: name, price, deposit, head and address, all
 * strings. Price and deposit are not parsed here, so callers must convert them before computing
 * amounts.
 */
package com.example.bean;

/**
 * The matron part of a matron reservation.
 */
public class MatronReserveSitterResult {
	String name;
	String price;
	String deposit;
	String head;
	String address;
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

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
