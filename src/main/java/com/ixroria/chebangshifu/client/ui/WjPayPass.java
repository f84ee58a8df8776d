/*
 * Resets the payment password after the user answers a security question. getUpdates calls
 * getpayfindpass with mode "0" and empty fields to fetch the question, and updateInfo shows its
 * "title" in typetitle. The button checks the input, then submit calls payfindpass with mode "1",
 * the new password and the answer. A result of 0 opens SendSuccess and closes this screen; any
 * other result shows ApiAccessor.reqstrinfo in an alert.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public  class WjPayPass extends SuperActivity {
	private ImageButton back;
	private Button comment;
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	/**
	 * Written by the worker thread in getUpdates and read by updateInfo on the UI thread.
	 */
	private JSONObject questionjson = null;
	private EditText passwrod,typetxt;
	private TextView typetitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wjpaypass);
		Constants.context = WjPayPass.this;

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WjPayPass.this.finish();
			}
		});
		passwrod = (EditText)findViewById(R.id.passwrod);
		typetxt = (EditText)findViewById(R.id.typetxt);
		typetitle = (TextView)findViewById(R.id.typetitle);
		comment = (Button) findViewById(R.id.comment);
		comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks the input before any request, password length first. For example, "12345"
				// only shows a toast, and a six-character password with an empty answer shows the
				// answer toast.
				if(passwrod.getText().toString().length() < 6){
					Toast toast = Toast.makeText(WjPayPass.this, "请输入6-15位车帮密码.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else if(typetxt.getText().toString().length() < 1){
					Toast toast = Toast.makeText(WjPayPass.this, "请输入问题答案.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					submit();
				}
			}
		});
		getUpdates();
	}
	
	private void submit(){
		progressDialog = ProgressDialog.show(WjPayPass.this, "请稍等...",
				"数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// Mode "1" submits the new password and the answer; 0 means the reset
					// succeeded.
					if (ApiAccessor.payfindpass("1",passwrod.getText().toString(),typetxt.getText().toString()) == 0) {
						updateinfo();
					} else {
						handler.post(new Runnable() {
							public void run() {
								new AlertDialog.Builder(WjPayPass.this)
										.setMessage(ApiAccessor.reqstrinfo)
										.setPositiveButton("确 定", null).show();
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}
	
	
	/**
	 * Finishing after starting SendSuccess keeps this screen out of the back stack, so Back does
	 * not return to the form.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				Intent i = new Intent(WjPayPass.this,SendSuccess.class);
				i.putExtra("title", " 修改成功 ");
				i.putExtra("content", "请牢记您车帮钱包的支付密码");
				startActivity(i);
				WjPayPass.this.finish();
			}
		});
	}
	
	private void getUpdates() {
		// A null reply or an exception is ignored without any message, so typetitle keeps its
		// layout text.
		new Thread() {
			public void run() {
				try {
					questionjson = ApiAccessor.getpayfindpass("0","","");
					if (questionjson != null) {
						updateInfo();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}
	private void updateInfo() {
		handler.post(new Runnable() {
			public void run() {
				try {
					typetitle.setText(questionjson.getString("title"));
				} catch (JSONException e) {
				}
			}
		});
	}

}
