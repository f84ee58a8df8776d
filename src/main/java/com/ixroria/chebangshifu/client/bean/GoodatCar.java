/*
 * Holds a car's title, letter and id; all three are set only by the constructor and only read
 * afterwards.
 */
package com.ixroria.chebangshifu.client.bean;

public class GoodatCar {

	private String title;
	private String letter;
	private String id;

	public GoodatCar(String title, String letter, String id) {
		this.title = title;
		this.letter = letter;
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getLetter() {
		return letter;
	}

	public String getId() {
		return id;
	}
}
