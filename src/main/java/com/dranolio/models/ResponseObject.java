package com.dranolio.models;

/**
 * Answer that only carries an error text.
 */
public class ResponseObject {

	/**
	 * There is no setter; the class only exposes the error it holds.
	 */
	private String error;

	public String getError() {
		return error;
	}
}
