/*
 * Plain holder for one order: id, type, status, name, deposit and create_on, all kept as the
 * strings received. This class does not define what the type and status codes mean, and it leaves
 * deposit and create_on unparsed.
 */
package com.example.bean;

/**
 * One order of the user.
 */
public class OrderBean {
	String id;
	String type;
	String status;
	String name;
	String deposit;
	String create_on;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getCreate_on() {
		return create_on;
	}

	public void setCreate_on(String create_on) {
		this.create_on = create_on;
	}
}
