/*
 * Lets the user edit one profile value, named by the "type" extra and prefilled from the "content"
 * extra, then saves it to the server. The save button checks the trimmed text by type and calls
 * doSubmit. doSubmit shows a progress dialog and calls ApiAccessor.renzheninformedit on a worker
 * thread. On a 0 result, updateinfo posts back to the main thread and finishes with RESULT_OK,
 * carrying the type and the new text. Any other result shows ApiAccessor.reqstrinfo in a dialog.
 * The back button finishes with RESULT_CANCELED.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RenZhenEdit_Info extends SuperActivity {
	/**
	 * Built while the activity is constructed on the main thread, so Runnables posted from the
	 * worker thread in doSubmit run on the UI thread.
	 */
	private Handler handler = new Handler();
	private ImageButton back;
	private Button save;
	private EditText content;
	private ProgressDialog progressDialog = null;
	private String contentstr = "";
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renzhenedit_info);
		Constants.context = this;
				
		// Without extras, "content" and "type" both stay empty, so the field starts blank.
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			// When any extras are passed, both keys are expected as String values; the casts and
			// the type.equals checks below rely on that.
			contentstr = (String) this.getIntent().getSerializableExtra("content");
			type = (String) this.getIntent().getSerializableExtra("type");
		}
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result intent carries no extras, so the caller gets no new value back.
				RenZhenEdit_Info.this.setResult(RESULT_CANCELED, intent);
				RenZhenEdit_Info.this.finish();
			}
		});
		save = (Button) this.findViewById(R.id.save);
		content = (EditText) this.findViewById(R.id.content);
		content.setText(contentstr);
		// Any type other than "mobile" or "introduction" keeps the input type and height set in
		// the layout.
		if(type.equals("mobile")){
			content.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(type.equals("introduction")){
			content.setLines(4);
		}
		
		save.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty: "   " has length 0 after
				// trim and shows the empty-content toast.
				String text = content.getText().toString().trim();
				Log.i("userinfo", "email = " + text);
				
				// "niname" needs at least one character, "introduction" at least 10 after
				// trimming; the e-mail and the account must pass EmailFormat.
				if("niname".equals(type)){
					if (text.length() < 1) {
						Toast.makeText(RenZhenEdit_Info.this, "请输入内容!", Toast.LENGTH_LONG).show();
					} else {
						doSubmit();
					}
				}else if("introduction".equals(type)){
					if (text.length() < 1) {
						Toast.makeText(RenZhenEdit_Info.this, "请输入内容!", Toast.LENGTH_LONG).show();
					} else if (text.length() < 10) {
						Toast.makeText(RenZhenEdit_Info.this, "个人简介不小于10个的字!", Toast.LENGTH_LONG).show();
					} else {
						doSubmit();
					}
				}else{
					if (text.length() < 1) {
						Toast.makeText(RenZhenEdit_Info.this, "请输入内容!", Toast.LENGTH_LONG).show();
					} else if (("email".equals(type) || "username".equals(type)) && !EmailFormat(text)) {
						Toast.makeText(RenZhenEdit_Info.this, "账号不为邮箱或格式不正确", Toast.LENGTH_LONG).show();
					} else {
						doSubmit();
					}
				}
			}
		});
	}

	private boolean EmailFormat(String eMail) {
		Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		Matcher mc = pattern.matcher(eMail);

		return mc.matches();
	}
	
	@SuppressWarnings("deprecation")
	private void doSubmit() {
		// The dialog is indeterminate and cancelable; cancelling it only closes the dialog, and
		// the worker thread still finishes the request.
		progressDialog = ProgressDialog.show(this, "请稍等...", "数据提交中...", true);
		progressDialog.setCancelable(true);		
		
		new Thread() {
			@Override
			public void run() {
					try {
						// The text is read again here without trim, so surrounding spaces that
						// validation ignored are sent too. A return of 0 means saved; any other
						// value leads to the server message dialog.
						if (ApiAccessor.renzheninformedit(type, content.getText().toString()) == 0) {
							updateinfo();
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// no dialog on a screen the user has left meanwhile
									if (isFinishing()) return;
	    						    new AlertDialog.Builder(RenZhenEdit_Info.this)
	    							.setMessage(ApiAccessor.reqstrinfo)
	    							.setPositiveButton("确 定", null).show();
								}
							});
						}
					} catch (Exception e) {
						progressDialog.dismiss();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RenZhenEdit_Info.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					progressDialog.dismiss();
			}
		}.start();		
		
	}
	
	/**
	 * Posts to the main thread because it is called from the worker. The caller receives "type"
	 * and the untrimmed "content" with RESULT_OK.
	 */
	private void updateinfo(){
		handler.post(new Runnable() {
				@Override
				public void run() {					
					Toast toast = Toast.makeText(RenZhenEdit_Info.this, "保存成功.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Intent intent = new Intent();
					intent.putExtra("type", type);
					intent.putExtra("content", content.getText().toString());
					RenZhenEdit_Info.this.setResult(RESULT_OK, intent);
					RenZhenEdit_Info.this.finish(); 
				}
		});
	}
}
