package com.dranolio.models;

/**
 * A drawer row; icon 0 means no icon.
 */
public class MenuItem {

	private String title;
	/**
	 * Both fields are fixed by the constructor; there are no setters.
	 */
	private int icon;

	public MenuItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
