package com.telrivik.zxx.model;

/**
 * The user/get_user reply; account is the balance of the user's account.
 */
public class UserInfo {
	private float account;

	public float getAccount() {
		return account;
	}
}
