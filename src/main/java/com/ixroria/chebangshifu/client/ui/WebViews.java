/*
 * Shows the page whose address arrives in the "urls" intent extra inside a title-less WebView with
 * JavaScript turned on; the back button finishes the activity.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;

/**
 * 网页: 显示 "urls" 所给的页面
 */
public class WebViews extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webviews);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// 页内链接仍在本页打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("urls"));
	}
}
