package com.dranolio.models;

/**
 * Answer of the logout call.
 */
public class Message {

	/**
	 * There is no getter, so this text is not read through this class.
	 */
	private String message;
}
