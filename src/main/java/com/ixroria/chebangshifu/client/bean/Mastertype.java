/*
 * Holds one worker type's id and name, fixed at construction, plus a chosen flag the filter can
 * change.
 */
package com.ixroria.chebangshifu.client.bean;

/**
 * One worker type in the masters filter.
 */
public class Mastertype {

	private String typeid;
	private String typename;
	/**
	 * Starts false and changes only through setIschoose.
	 */
	private boolean ischoose;

	public Mastertype(String typeid, String typename) {
		this.typeid = typeid;
		this.typename = typename;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
