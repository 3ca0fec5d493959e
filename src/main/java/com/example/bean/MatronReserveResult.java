/*
 * Holds one reservation result pairing the booked sitter's details with the reserving user,
 * through plain getters and setters.
 */
package com.example.bean;

public class MatronReserveResult {
	MatronReserveSitterResult sitter;
	ReserveUser user;
	public MatronReserveSitterResult getSitter() {
		return sitter;
	}

	public void setSitter(MatronReserveSitterResult sitter) {
		this.sitter = sitter;
	}

	public ReserveUser getUser() {
		return user;
	}

	public void setUser(ReserveUser user) {
		this.user = user;
	}
}
