/*
 * Bean for a student's profile record: identity and enrolment numbers, addresses, and two matching
 * groups of fields for father and mother, each reached through a getter and setter pair. Every
 * value, ages included, is a String. With no constructor, every field starts null until its setter
 * runs. Nothing validates or converts input, so any string a caller passes is stored as given.
 */
package com.telrivik.zxx.model;

public class StudentInfo {

	private String user_id;
	private String snumber;
	/**
	 * Held as text like every other field here, so leading zeros and non-digit characters are kept
	 * unchanged.
	 */
	private String identity_number;
	private String insured;
	private String register_address;
	private String home_address;
	private String peoples;
	private String parental_status;

	private String father_name;
	/**
	 * Ages are Strings, so any arithmetic or comparison needs parsing first, and that parse fails
	 * on a null or non-numeric value.
	 */
	private String father_age;
	private String father_job;
	private String father_unit;
	private String father_mobile;

	private String mother_name;
	/**
	 * The mother fields use the same names and types as the father fields, with matching accessors
	 * below.
	 */
	private String mother_age;
	private String mother_job;
	private String mother_unit;
	private String mother_mobile;

	/**
	 * Separate from register_address, home_address and the two display fields below. Each setter
	 * writes only its own field, so no address field is derived from another.
	 */
	private String address;
	private String sex;
	
	private String home_address_show;//户籍
	private String domicile_address_show;//居住地址

	/**
	 * Every accessor from here down reads or writes exactly one field and does nothing else.
	 */
	public String getHome_address_show() {
		return home_address_show;
	}

	public void setHome_address_show(String home_address_show) {
		this.home_address_show = home_address_show;
	}

	public String getDomicile_address_show() {
		return domicile_address_show;
	}

	public void setDomicile_address_show(String domicile_address_show) {
		this.domicile_address_show = domicile_address_show;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSnumber() {
		return snumber;
	}

	public void setSnumber(String snumber) {
		this.snumber = snumber;
	}

	public String getIdentity_number() {
		return identity_number;
	}

	public void setIdentity_number(String identity_number) {
		this.identity_number = identity_number;
	}

	public String getInsured() {
		return insured;
	}

	public void setInsured(String insured) {
		this.insured = insured;
	}

	public String getRegister_address() {
		return register_address;
	}

	public void setRegister_address(String register_address) {
		this.register_address = register_address;
	}

	public String getHome_address() {
		return home_address;
	}

	public void setHome_address(String home_address) {
		this.home_address = home_address;
	}

	public String getPeoples() {
		return peoples;
	}

	public void setPeoples(String peoples) {
		this.peoples = peoples;
	}

	public String getParental_status() {
		return parental_status;
	}

	public void setParental_status(String parental_status) {
		this.parental_status = parental_status;
	}

	public String getFather_name() {
		return father_name;
	}

	public void setFather_name(String father_name) {
		this.father_name = father_name;
	}

	public String getFather_age() {
		return father_age;
	}

	public void setFather_age(String father_age) {
		this.father_age = father_age;
	}

	public String getFather_job() {
		return father_job;
	}

	public void setFather_job(String father_job) {
		this.father_job = father_job;
	}

	public String getFather_unit() {
		return father_unit;
	}

	public void setFather_unit(String father_unit) {
		this.father_unit = father_unit;
	}

	public String getFather_mobile() {
		return father_mobile;
	}

	public void setFather_mobile(String father_mobile) {
		this.father_mobile = father_mobile;
	}

	public String getMother_name() {
		return mother_name;
	}

	public void setMother_name(String mother_name) {
		this.mother_name = mother_name;
	}

	public String getMother_age() {
		return mother_age;
	}

	public void setMother_age(String mother_age) {
		this.mother_age = mother_age;
	}

	public String getMother_job() {
		return mother_job;
	}

	public void setMother_job(String mother_job) {
		this.mother_job = mother_job;
	}

	public String getMother_unit() {
		return mother_unit;
	}

	public void setMother_unit(String mother_unit) {
		this.mother_unit = mother_unit;
	}

	public String getMother_mobile() {
		return mother_mobile;
	}

	public void setMother_mobile(String mother_mobile) {
		this.mother_mobile = mother_mobile;
	}

	/**
	 * Returns null until setAddress is called, because no default is given.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
