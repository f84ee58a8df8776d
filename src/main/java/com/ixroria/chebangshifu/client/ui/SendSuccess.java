/*
 * Shows a result screen whose title and body come from the title and content string extras, with a
 * back button that closes it.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;

/**
 * 支付密码修改或找回成功: 显示传来的 title 和 content.
 */
public class SendSuccess extends SuperActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sendsuccess);

		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((TextView)findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
