/*
 * Holds a name and a raw, untyped service list, each with a getter and setter.
 */
package com.dalnenix.ioc.util;

import java.util.List;

public class Shequid {
	public List getService() {
		return service;
	}

	public void setService(List service) {
		this.service = service;
	}

	public List service;
 

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String name;


}
