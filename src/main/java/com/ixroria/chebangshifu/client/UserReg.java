/*
 * Registration screen that checks the phone number, password and SMS code, then sends them to
 * ApiAccessor.userreg on a worker thread and opens CertificationMsgActivity when the call returns
 * 0. The code button requests an SMS code through ApiAccessor.classsmsget and starts a one-second
 * countdown. While the countdown runs the button is disabled and allowSendSms is false. The
 * countdown state, coun_downLen and allowSendSms, is written only in runnables posted to the UI
 * thread. Worker threads report results back through the Handler, which is created on the UI
 * thread.
 */
package com.ixroria.chebangshifu.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.ui.CertificationMsgActivity;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class UserReg extends SuperActivity {
	
	private ImageButton back;
	
	private EditText usernameField;
	private EditText passwordField;
	private EditText fupasswordField;
	private EditText regsmstxt;
	private LinearLayout regsmsbutton;
	private TextView regsmstitle;
	
	private Button reg_button;
	private Button nextstep;
	
	/**
	 * Built during construction on the main thread, so anything posted to it runs on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	
	
	/**
	 * One Timer drives the resend countdown. A TimerTask can be scheduled only once, so the task
	 * is started on the first request and then kept running until the screen is destroyed.
	 */
	Timer coun_downtimer = new Timer();
	/**
	 * Seconds left in the resend countdown. The value 100 is the restart point that startcountdown
	 * checks for.
	 */
	private int coun_downLen = 100;
	/**
	 * Cleared when a code is requested and set again only when the countdown reaches its end, so
	 * repeated taps cannot send overlapping requests.
	 */
	private boolean allowSendSms = true;
	boolean accesstoReg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userreg);
		
		
		usernameField = (EditText) findViewById(R.id.username_field);
		passwordField = (EditText) findViewById(R.id.password_field);
		fupasswordField = (EditText) findViewById(R.id.fupasswordField);
		
		regsmstxt = (EditText) findViewById(R.id.regsmstxt);
		regsmsbutton = (LinearLayout) findViewById(R.id.regsmsbutton);
		regsmstitle = (TextView) findViewById(R.id.regsmstitle);
		
		reg_button = (Button) findViewById(R.id.reg_button);
		reg_button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {				
				// Checks run in order and only the first failure is shown, so an empty form
				// reports only the phone-number message.
				if (usernameField.getText().toString().length() != 11) {
					Toast toast = Toast.makeText(UserReg.this,"请输入正确手机号!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (passwordField.getText().toString().length() < 6) {
					Toast toast = Toast.makeText(UserReg.this,"密码不符(长度为6~15位),请重新输入!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (regsmstxt.getText().toString().length() != 6) {
					Toast toast = Toast.makeText(UserReg.this,"请填写正确手机验证码!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					doReg();
				}

			}
		});
		
		back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {	
				finish();
			}
		});
        
       
        
        // The phone length is checked before allowSendSms, so a bad number shows its message even
        // during a countdown.
        regsmsbutton.setOnClickListener(new LinearLayout.OnClickListener() {
			public void onClick(View v) {
				if(usernameField.getText().toString().length() !=11){
					Toast toast = Toast.makeText(UserReg.this,"请输入正确手机号!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(allowSendSms){
					classsms();
				}			
			}
		});

	}
	private void doReg() {
		progressDialog = ProgressDialog.show(UserReg.this, "请稍等...","数据提交中...", true);
		new Thread() {
			public void run() {
				try {
					int ret = 0;
					// The field texts are read from the worker thread. A return value of 0 means
					// success.
					ret = ApiAccessor.userreg("1",usernameField.getText().toString(), passwordField.getText().toString(), fupasswordField.getText().toString(),regsmstxt.getText().toString());
					if (ret == 0) {
						Log.i("json","登陆成功");
						// The entered phone and password are kept in static Constants fields after
						// success.
						Constants.regusername = usernameField.getText().toString();
						Constants.reguserpass = passwordField.getText().toString();
						Intent i1 = new Intent(UserReg.this,CertificationMsgActivity.class);
						UserReg.this.startActivity(i1);
						UserReg.this.finish();
					} else {
						// Any nonzero return shows ApiAccessor.reqstrinfo as the dialog text.
						handler.post(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(UserReg.this);
								builder.setTitle("温馨提示");
								builder.setMessage(ApiAccessor.reqstrinfo);
								builder.setPositiveButton("确 定", null);
								builder.show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(failed);
				}
				// Runs after both the success and failure branches, and also after the catch
				// block.
				progressDialog.dismiss();
			}
		}.start();
	}

	public void classsms(){
		// Cleared on the UI thread before the worker starts, so a second tap is ignored even
		// before the request goes out.
		allowSendSms = false;
		new Thread() {
			public void run() {
				try {
					int ret = 0;
					// Called before the network request, so the countdown starts even if the
					// request fails or throws.
					startcountdown();
					ret = ApiAccessor.classsmsget("1",
							usernameField.getText().toString());
					if (ret != 0) {
						handler.post(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(UserReg.this);
								builder.setMessage(ApiAccessor.reqstrinfo);
								builder.setPositiveButton("确 定", null);
								builder.show();
							}
						});
					}
				} catch (Exception e) {
					handler.post(failed);
				}
			}
		}.start();
	}
	
	// 请求未到服务器
	private Runnable failed = new Runnable() {
		public void run() {
			Toast.makeText(UserReg.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	private void startcountdown() {
		// Posted to the UI thread because the caller is a worker thread and coun_downLen is
		// otherwise changed only on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The value 100 means the task has not ticked yet, so the first request schedules
				// it. Later requests find a lower value and only reset it to 100, which the
				// still-running task picks up on its next tick.
				if (coun_downLen == 100) {
					coun_downtimer.schedule(coun_downtask, 0, 1000);// 每1000ms重复执行coun_downtask,delay:0
				} else {
					coun_downLen = 100;
				}
			}
		});
	}
	
	// 倒计时
	TimerTask coun_downtask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {	
					// Trace: starting at 100, the first tick shows 99 and the 99th tick shows 1.
					// From then on every tick takes the else branch, which re-enables the button
					// and sets allowSendSms to true.
					if (coun_downLen > 1) {	
						coun_downLen --;
						regsmsbutton.setEnabled(false);
						regsmstitle.setTextColor(Color.parseColor("#e57300"));
						regsmstitle.setText("   "+coun_downLen+"秒后重试     ");
						
					} else {	
						regsmsbutton.setEnabled(true);
						regsmstitle.setTextColor(Color.parseColor("#ff0086cd"));
						regsmstitle.setText("  重新获取验证码     ");
						allowSendSms=true;
					}	
				}
			});
		}
	};
	
	// 离开页面时停止倒计时
	@Override
	protected void onDestroy() {
		// Stops the task so no more UI updates are queued after the screen is destroyed.
		coun_downtimer.cancel();
		super.onDestroy();
	}
}
