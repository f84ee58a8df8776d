package com.ixroria.chebangshifu.client.bean;

/**
 * A detail field under one good-at field.
 */
public class GoodatFieldsecond extends GoodatField {

	public GoodatFieldsecond(String title, String id) {
		super(title, id);
	}
}
