/*
 * Pairs a reserved ReserveMonthBean with the user who made the reservation, through plain getters
 * and setters.
 */
package com.example.bean;

public class ReserveResult {
	ReserveMonthBean month;
	ReserveUser user;
	public ReserveMonthBean getMonth() {
		return month;
	}

	public void setMonth(ReserveMonthBean month) {
		this.month = month;
	}

	public ReserveUser getUser() {
		return user;
	}

	public void setUser(ReserveUser user) {
		this.user = user;
	}
	
	
	
}
