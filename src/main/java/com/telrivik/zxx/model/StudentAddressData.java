/*
 * Reads only data from the address reply; code and text have no field here and cannot be read
 * through this class.
 */
package com.telrivik.zxx.model;

/**
 * The user/get_student_address reply: {code, text, data: {province, city, area, address, mobile}}.
 */
public class StudentAddressData {
	private StudentAddress data;

	public StudentAddress getData() {
		return data;
	}

	/**
	 * Five read-only text parts of the address.
	 */
	public static class StudentAddress {
		private String province;
		private String city;
		private String area;
		private String address;
		private String mobile;

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getArea() {
			return area;
		}

		public String getAddress() {
			return address;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
