package com.dranolio.models;

/**
 * Answer of the register call; only the field errors are read.
 */
public class UserRegister {

	/**
	 * There is only a getter; callers read the field errors from here.
	 */
	private Error error;

	public Error getError() {
		return error;
	}
}
