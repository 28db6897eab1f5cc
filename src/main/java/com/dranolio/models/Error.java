/*
 * Holds server-side validation messages as one string array per form field, plus an unlabelled
 * cheat group, and toString flattens them into a single multi-line text. Each non-null group is
 * emitted in a fixed order (email, password, first name, last name, cheat), preceded by a
 * localized label taken from the application context, so any labelled group needs that context to
 * be available.
 */
package com.dranolio.models;

import com.dranolio.FApplication;
import com.dranolio.R;

public class Error {
	/**
	 * A null array means the field has no messages and is skipped entirely; an empty array still
	 * emits its label followed by a space.
	 */
	private String[] email, password, first_name, last_name, cheat;

	/**
	 * @return the email
	 */
	public String[] getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String[] email) {
		this.email = email;
	}

	/**
	 * @return the password
	 */
	public String[] getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String[] password) {
		this.password = password;
	}

	/**
	 * @return the first_name
	 */
	public String[] getFirst_name() {
		return first_name;
	}

	/**
	 * @param first_name
	 *            the first_name to set
	 */
	public void setFirst_name(String[] first_name) {
		this.first_name = first_name;
	}

	/**
	 * @return the last_name
	 */
	public String[] getLast_name() {
		return last_name;
	}

	/**
	 * @param last_name
	 *            the last_name to set
	 */
	public void setLast_name(String[] last_name) {
		this.last_name = last_name;
	}

	/**
	 * @return the cheat
	 */
	public String[] getCheat() {
		return cheat;
	}

	/**
	 * @param cheat
	 *            the cheat to set
	 */
	public void setCheat(String[] cheat) {
		this.cheat = cheat;
	}

	
	/**
	 * Only the first message of a group follows the label; later ones sit on their own lines.
	 * Example: email {"a","b"} and password {"c"} give "<email label> a", "b", "<password label>
	 * c" as three lines.
	 */
	@Override
	public String toString() {
		String error = "";
		int i;
		if (this.email != null) {
			error += FApplication.getContext().getString(R.string.email) + " ";
			for (i = 0; i < this.email.length; i++) {
				error += this.email[i];
				if (i != this.email.length - 1) {
					error += "\n";
				}
			}
		}
		if (this.password != null) {
			// The separator is added only when something was already written, so the text never
			// begins with a blank line; the same check guards each later group.
			if (!error.equals("")) {
				error += "\n";
			}
			error += FApplication.getContext().getString(R.string.password) + " ";
			for (i = 0; i < this.password.length; i++) {
				error += this.password[i];
				if (i != this.password.length - 1) {
					error += "\n";
				}
			}
		}
		if (this.first_name != null) {
			if (!error.equals("")) {
				error += "\n";
			}
			error += FApplication.getContext().getString(R.string.first_name) + " ";
			for (i = 0; i < this.first_name.length; i++) {
				error += this.first_name[i];
				if (i != this.first_name.length - 1) {
					error += "\n";
				}
			}
		}
		if (this.last_name != null) {
			if (!error.equals("")) {
				error += "\n";
			}
			error += FApplication.getContext().getString(R.string.last_name) + " ";
			for (i = 0; i < this.last_name.length; i++) {
				error += this.last_name[i];
				if (i != this.last_name.length - 1) {
					error += "\n";
				}
			}
		}
		// Cheat messages get no label, so they appear as bare lines after the labelled groups.
		if (this.cheat != null) {
			if (!error.equals("")) {
				error += "\n";
			}
			for (i = 0; i < this.cheat.length; i++) {
				error += this.cheat[i];
				if (i != this.cheat.length - 1) {
					error += "\n";
				}
			}
		}
		return error;
	}
}
