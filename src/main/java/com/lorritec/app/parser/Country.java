package com.lorritec.app.parser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group with child State entries: a country with its states, or a profession group with its
 * professions. Fields are bound by name; the check flag is not in the JSON.
 */
public class Country implements Serializable {
	public String id;
	public String caption;
	private ArrayList<State> states = new ArrayList<State>();
	private boolean check = false;

	public ArrayList<State> getStates() {
		return states;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
