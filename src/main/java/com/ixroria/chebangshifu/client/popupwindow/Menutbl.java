package com.ixroria.chebangshifu.client.popupwindow;

/**
 * One entry of a drop-down menu.
 */
public class Menutbl {

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
