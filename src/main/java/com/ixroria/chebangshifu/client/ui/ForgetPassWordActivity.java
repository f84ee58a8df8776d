/*
 * Resets a password in two steps, each on a worker thread. One button asks for a code for the
 * number; the other checks the code and then sends the new password twice. Input is checked on the
 * main thread before send runs. send copies the field text into finals before its thread starts.
 * Every message goes through showToast, which posts to the main thread.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import org.json.JSONObject;

/**
 * 找回密码：手机号获取验证码，验证后设置新密码，完成后回到登录。
 */
public class ForgetPassWordActivity extends SuperActivity {

	private EditText usernameField, regsmstxt, passwordField, fupasswordField;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		usernameField = (EditText) findViewById(R.id.username_field);
		regsmstxt = (EditText) findViewById(R.id.regsmstxt);
		passwordField = (EditText) findViewById(R.id.password_field);
		fupasswordField = (EditText) findViewById(R.id.fupasswordField);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 获取验证码
		findViewById(R.id.regsmsbutton).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only the length is checked: any 11 characters pass.
				if (usernameField.getText().toString().length() != 11) {
					showToast("请输入正确手机号!");
				} else {
					send(true);
				}
			}
		});
		// 提交新密码
		findViewById(R.id.reg_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (usernameField.getText().toString().length() != 11) {
					showToast("请输入正确手机号!");
				} else if (regsmstxt.getText().toString().length() != 6) {
					showToast("请填写正确手机验证码!");
				} else if (passwordField.getText().toString().length() < 6) {
					showToast("密码不符(长度为6~15位),请重新输入!");
				} else {
					send(false);
				}
			}
		});
	}

	/** 获取验证码，或验证验证码后修改密码 */
	private void send(final boolean smsonly) {
		// Read on the main thread before the worker starts.
		final String mobile = usernameField.getText().toString();
		final String code = regsmstxt.getText().toString();
		final String password1 = passwordField.getText().toString();
		final String password2 = fupasswordField.getText().toString();
		new Thread() {
			public void run() {
				try {
					if (smsonly) {
						// Sends the fixed values "2" and "1" with the number. errCode 0 shows that
						// the code was sent; otherwise the shared reqstrinfo text is shown.
						int errCode = ApiAccessor.forgetclasssmsget("2", mobile, "1");
						showToast(errCode == 0 ? "验证码已发送" : ApiAccessor.reqstrinfo);
						return;
					}
					// A null reply throws on optInt and lands in the catch, where it reads as a
					// network failure.
					JSONObject json = ApiAccessor.Changemoble(mobile, code);
					// The password change runs only if the code check returns errCode 0. Otherwise
					// the code check's own errMessage is shown.
					if (json.optInt("errCode") == 0) {
						json = ApiAccessor.sendChangePassWord(mobile, password1, password2);
					}
					if (json.optInt("errCode") == 0) {
						showToast("密码修改成功,请重新登录");
						finish();
					} else {
						showToast(json.optString("errMessage"));
					}
				} catch (Exception e) {
					showToast("网络连接失败");
				}
			}
		}.start();
	}

	/**
	 * Can be called from worker threads because the Toast is built and shown inside the Runnable
	 * posted to the main thread.
	 */
	private void showToast(final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(ForgetPassWordActivity.this, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
