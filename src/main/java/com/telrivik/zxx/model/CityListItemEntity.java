package com.telrivik.zxx.model;

/**
 * A province, city or district of the address picker: its name and the code under which the next
 * level is listed.
 */
public class CityListItemEntity {
	private String name;
	private String pcode;

	public CityListItemEntity(String name, String pcode) {
		this.name = name;
		this.pcode = pcode;
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}
}
