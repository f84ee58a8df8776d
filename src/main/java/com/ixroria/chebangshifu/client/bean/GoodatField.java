/*
 * Holds a title and an id set only by the constructor; GoodatFieldsecond extends it unchanged.
 */
package com.ixroria.chebangshifu.client.bean;

public class GoodatField {

	private String title;
	private String id;

	public GoodatField(String title, String id) {
		this.title = title;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}
}
