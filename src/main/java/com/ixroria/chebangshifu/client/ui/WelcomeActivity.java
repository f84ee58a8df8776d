/*
 * Runs an automatically advancing carousel of introduction pages supplied by IndexHomeAdapter,
 * with a CircleFlowIndicator following the current page, and opens the Login screen when the enter
 * button is pressed.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.widget.CircleFlowIndicator;
import com.ixroria.chebangshifu.widget.IndexHomeAdapter;
import com.ixroria.chebangshifu.widget.ViewFlow;

/**
 * 首次启动的引导页：轮播介绍图片，点击进入登录。
 */
public class WelcomeActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(new IndexHomeAdapter(this));
		viewFlow.setmSideBuffer(3);
		viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));
		viewFlow.setTimeSpan(3000);
		viewFlow.setSelection(0);
		// Starting the timer makes the carousel advance on its own from page 0, one step per time
		// span given to setTimeSpan.
		viewFlow.startAutoFlowTimer();
		findViewById(R.id.enter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, Login.class));
				// Finishing here drops the welcome screen from the back stack, so pressing Back on
				// Login does not come back to it.
				finish();
			}
		});
	}
}
