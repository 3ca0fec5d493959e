/*
 * Plain holder for one duration choice of a reservation: an id and its duration text, both
 * strings.
 */
package com.example.bean;

/**
 * One duration choice of a reservation.
 */
public class TimeBean {
	String id;
	String duration;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
}
