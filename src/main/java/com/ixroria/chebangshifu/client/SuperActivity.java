package com.ixroria.chebangshifu.client;

import android.app.Activity;
import android.os.Bundle;

import com.ixroria.chebangshifu.client.app.MainApplication;

/**
 * Base of the app's screens: registers each screen with MainApplication. It sets no content, so
 * subclasses can still request window features.
 */
public class SuperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MainApplication.removeActivity(this);
		super.onDestroy();
	}
}
