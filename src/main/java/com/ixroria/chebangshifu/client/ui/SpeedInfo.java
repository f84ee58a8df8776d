/*
 * A static information screen: it shows the speedinfo layout with no title bar and closes when
 * back is tapped; it loads nothing and keeps no state.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;

/** 接修速度的说明。 */
public class SpeedInfo extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.speedinfo);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
