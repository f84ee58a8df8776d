/*
 * Login screen that prefills stored credentials from LocalAccessor, checks them locally, then
 * verifies them on a worker thread through ApiAccessor.verify. On success it stores the returned
 * uid in chebangyi_shifu/usertemp.ini, which MianService reads as its user id, saves or blanks the
 * remembered credentials, and opens WendaHome. Codes -1, -2 and -3 become toasts on the main
 * thread, and any other nonzero code opens ShowTips. The static ApiAccessor.isautologin flag, set
 * by each submitted attempt, makes later onCreate calls log in at once when a username was
 * prefilled. Pressing Back twice within 2 s ends the process.
 */
package com.ixroria.chebangshifu.client;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.api.LocalAccessor;
import com.ixroria.chebangshifu.client.ui.ForgetPassWordActivity;
import com.ixroria.chebangshifu.client.ui.ShowTips;
import com.ixroria.chebangshifu.client.ui.WendaHome;
import com.ixroria.chebangshifu.client.util.Constants;
import com.ixroria.chebangshifu.client.util.FileUtils;

public class Login extends SuperActivity {

	private EditText usernameField;
	private EditText passwordField;
	private CheckBox LogInCheckBox; // 是否记住密码
	private LinearLayout loginButton;// 登陆按钮
	private TextView login_reg;
	private TextView login_repass;

	/**
	 * Created during field init on the main thread, so runnables the login worker posts to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler(); // 主线程Handler
	private ProgressDialog progressDialog = null; // 加载条
	private FileUtils fileutils = null; // 文件管理器

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		Constants.context = this;
		// 初始化控件
		usernameField = (EditText) findViewById(R.id.username_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		LogInCheckBox = (CheckBox) findViewById(R.id.LogInCheckBox);
		fileutils = new FileUtils();
		// Remember-password starts checked on each visit; unchecking it makes a successful login
		// store empty username and password.
		LogInCheckBox.setChecked(true);
		loginButton = (LinearLayout) findViewById(R.id.login_button);
		login_reg = (TextView) findViewById(R.id.login_reg);
		login_repass = (TextView) findViewById(R.id.login_repass);
		Log.e("LOGIN", "进入这里多少次--------------");
		// 登录
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendlogin();
			}
		});
		login_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Login.this, UserReg.class);
				startActivity(i);
			}
		});
		usernameField.setText(LocalAccessor.getInstance(this).getusername());
		passwordField.setText(LocalAccessor.getInstance(this).getpassword());
		// Auto-login needs both the process-wide flag from an earlier submitted attempt and a
		// restored username; sendlogin still rejects an empty password.
		if (ApiAccessor.isautologin
				&& usernameField.getText().toString().length() > 0) {
			sendlogin();
		}
		
		login_repass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Login.this, ForgetPassWordActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Stops before any network call when a field is empty; the text is not trimmed, so a field
	 * holding only spaces passes.
	 */
	private void sendlogin() {
		if (usernameField.getText().toString().length() == 0
				|| passwordField.getText().toString().length() == 0) {
			Toast toast = Toast.makeText(this, "用户名和密码不能为空!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The flag is set before the result is known, so a later Login instance auto-submits
			// even when this attempt is rejected.
			ApiAccessor.isautologin = true;
			doLogin();
		}
	}

	/** 开始登录 */
	private void doLogin() {
		progressDialog = ProgressDialog.show(Login.this, "请稍等...", "登录系统中...",
				true);
		progressDialog.setCancelable(true);
		new Thread() { // 开启新线程去登陆
			public void run() {
				// 调用登录接口
				try {
					// Blocking network call, hence the worker thread; an exception thrown here is
					// reported as a network failure by the catch block.
					final int erroCode = ApiAccessor.verify(usernameField.getText()
							.toString(), passwordField.getText().toString());
					progressDialog.dismiss();
					if (erroCode == 0) {
						ApiAccessor.loading = false;
						// MianService only polls while this file yields a non-empty uid, so its
						// reminders depend on a successful login having written it.
						fileutils.writeString("chebangyi_shifu/", "usertemp.ini",
								Integer.toString(ApiAccessor.user_req.uid));
						if (LogInCheckBox.isChecked()) {// 如果记住密码
							LocalAccessor.getInstance(Login.this).updateUser(
									usernameField.getText().toString(),
									passwordField.getText().toString(), ApiAccessor.userid,
									LocalAccessor.getInstance(Login.this)
											.getsetting_sysmessage());
						} else {// 不记住密码
							LocalAccessor.getInstance(Login.this).updateUser(
									"",
									"",
									ApiAccessor.userid,
									LocalAccessor.getInstance(Login.this)
											.getsetting_sysmessage());
						}
						Intent intent = new Intent(Login.this, WendaHome.class);
						startActivity(intent);
						finish();

					} else if (erroCode != -1 && erroCode != -2
							&& erroCode != -3) {
						Log.e("Login", ApiAccessor.reqstrinfo);
						Intent intent = new Intent(Login.this, ShowTips.class);
						startActivity(intent);
					} else {
						// Toasts must be shown from the UI thread, so the known rejection codes
						// are handed to handler.
						handler.post(new Runnable() {
							public void run() {
								switch (erroCode) {
								case -1:
									Toast.makeText(Login.this, "用户名或密码不正确",
											Toast.LENGTH_SHORT).show();
									break;
								case -2:
									Toast.makeText(Login.this,
											"密码错误次数超过5次禁止登陆，请联系管理员",
											Toast.LENGTH_SHORT).show();
									break;
								case -3:
									Toast.makeText(Login.this, "你不能登录车帮师傅版",
											Toast.LENGTH_SHORT).show();
									break;

								}
							}
						});
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(Login.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start(); // 线程启动代码
	}

	// 点击返回按钮事件，退出
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// Back is handled here without calling super, so the default close does not run and
			// only exit() decides.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// 再按一次退出程序
	private void exit() {
		// exitTime starts at 0, so the first press only warns and records the time; presses at t
		// and t+1500 ms exit, while t and t+2500 ms just warn again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(Login.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
}
