/*
 * Shows a screen with no title bar. Its back button closes the screen, and its version line reads
 * "版本 V" followed by Constants.version.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.util.Constants;

/**
 * 关于我们: 版本号
 */
public class AboutActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. It still works after
		// super.onCreate because SuperActivity sets no content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutactivity);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.version)).setText("版本 V" + Constants.version);
	}
}
