package com.ixroria.chebangshifu.client;

import android.app.Activity;

/**
 * The object that the steward web pages reach as "myObj".
 */
public class JavaScriptObject {

	private final Activity activity;

	public JavaScriptObject(Activity activity) {
		this.activity = activity;
	}
}
