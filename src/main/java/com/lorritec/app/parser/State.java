package com.lorritec.app.parser;

import java.io.Serializable;

/**
 * A child entry of Country (id, caption). The check flag is not in the JSON.
 */
public class State implements Serializable {
	public String id;
	public String caption;
	private boolean check = false;

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
