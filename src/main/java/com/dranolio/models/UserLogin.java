package com.dranolio.models;

/**
 * Answer of the login call: the profile plus the API token, or an error.
 */
public class UserLogin extends User {

	private static final long serialVersionUID = 1L;

	private String auth_token;
	private String error;

	public String getAuth_token() {
		return auth_token;
	}

	public String getError() {
		return error;
	}
}
