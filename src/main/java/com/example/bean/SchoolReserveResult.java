/*
 * Pairs a school reservation entry, typed as ReserveMonthBean, with the reserving user through
 * plain accessors.
 */
package com.example.bean;

public class SchoolReserveResult {
	ReserveMonthBean school;
	ReserveUser user;
	public ReserveMonthBean getSchool() {
		return school;
	}

	public void setSchool(ReserveMonthBean school) {
		this.school = school;
	}

	public ReserveUser getUser() {
		return user;
	}

	public void setUser(ReserveUser user) {
		this.user = user;
	}

}
