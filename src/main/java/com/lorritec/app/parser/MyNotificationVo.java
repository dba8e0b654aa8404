/*
 * Describes one notification setting: id, header title, caption, configuration and group strings,
 * a value, a date map and a checked flag. The constructor sets every field. Afterwards only the
 * flag and the date map can change, and the title and caption getters capitalize their first
 * letter.
 */
package com.lorritec.app.parser;

import java.util.LinkedHashMap;

public class MyNotificationVo {

	private String id;
	private String mHeaderTitle;
	private String caption;
	private String configurable_for_user;
	private String group_value;
	private String value;
	/**
	 * Maps keys to values of an unknown type. The map reference is stored exactly as passed.
	 */
	private LinkedHashMap<String, ?> date;

	public boolean isNotificationChecked() {
		return isNotificationChecked;
	}

	public void setNotificationChecked(boolean isNotificationChecked) {
		this.isNotificationChecked = isNotificationChecked;
	}

	private boolean isNotificationChecked;

	public MyNotificationVo(String mHeaderTitle, String id, String caption, String configurable_for_user,
							String group_value, String value,LinkedHashMap<String, ?> date, boolean isNotificationChecked) {
		this.mHeaderTitle = mHeaderTitle;
		this.id = id;
		this.caption = caption;
		this.configurable_for_user = configurable_for_user;
		this.group_value = group_value;
		this.value = value;
		this.isNotificationChecked = isNotificationChecked;
		this.date=date;
	}

	public LinkedHashMap<String, ?> getDate() {
		return date;
	}

	public void setDate(LinkedHashMap<String, ?> date) {
		this.date = date;
	}

	/**
	 * Upper-cases the first character and keeps the rest, so "email" becomes "Email". The title
	 * must be non-null and non-empty.
	 */
	public String getmHeaderTitle() {
		return mHeaderTitle.substring(0, 1).toUpperCase() + mHeaderTitle.substring(1);
	}

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption.substring(0, 1).toUpperCase() + caption.substring(1);
	}


	public String getConfigurable_for_user() {
		return configurable_for_user;
	}

	public String getGroup_value() {
		return group_value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return getmHeaderTitle()!= null ? getmHeaderTitle() : super.toString();
	}
}
