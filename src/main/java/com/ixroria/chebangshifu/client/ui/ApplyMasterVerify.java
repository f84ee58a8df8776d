/*
 * Tells the user that a request was submitted and shows the server's reply text from
 * Constants.message. Its single button moves on to WendaHome when ApiAccessor.user_req is set, and
 * to Login when it is null. UserRegSucess reuses this screen unchanged.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.Login;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

/**
 * 认证申请已提交：显示服务器回复的 Constants.message，已登录进入问答首页，否则去登录。
 */
public class ApplyMasterVerify extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applymasterverify);
		((TextView) findViewById(R.id.textshow)).setText(Constants.message);
		findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null user_req is treated as not signed in. finish afterwards drops this screen
				// from the back stack.
				startActivity(new Intent(ApplyMasterVerify.this,
						ApiAccessor.user_req == null ? Login.class : WendaHome.class));
				finish();
			}
		});
	}
}
