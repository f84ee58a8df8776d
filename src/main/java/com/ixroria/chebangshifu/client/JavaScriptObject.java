package com.ixroria.chebangshifu.client;

import android.app.Activity;

/**
 * The object that the steward web pages reach as "myObj".
 */
public class JavaScriptObject {

	public JavaScriptObject(Activity activity) {
	}
}
