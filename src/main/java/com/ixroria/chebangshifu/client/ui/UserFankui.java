/*
 * Collects a feedback message and a contact string, checks both on the UI thread, and sends them
 * with the chosen category to the server from a worker thread. The four top buttons write "1" to
 * "4" into the shared type field, and comment() reads that field when it sends. Results return to
 * the UI thread through handler. On success a toast is shown and the screen closes. A non-zero
 * result shows the server text from ApiAccessor.reqstrinfo, and an exception shows a
 * network-failure toast.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

/**
 * 用户反馈
 * @category UserFankui
 */
public class UserFankui extends SuperActivity {

	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private EditText content;
	private EditText contact;
	private ImageButton back;
	private LinearLayout top_button1;
	private LinearLayout top_button2;
	private LinearLayout top_button3;
	private LinearLayout top_button4;
	private TextView comment;
	/**
	 * Feedback category sent with the message. It starts as "1", so the first category is sent
	 * when no button is tapped, and each top button overwrites it.
	 */
	private String type = "1";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userfankui);
		// Publishes this activity through the static Constants.context field before any request is
		// started from this screen.
		Constants.context 			= this;
		back 		= (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserFankui.this.finish();
			}
		});
		contact   	= (EditText) findViewById(R.id.contact);
		content   	= (EditText) findViewById(R.id.content);
		
		top_button1	= (LinearLayout) findViewById(R.id.top_button1);
		top_button2	= (LinearLayout) findViewById(R.id.top_button2);
		top_button3	= (LinearLayout) findViewById(R.id.top_button3);
		top_button4	= (LinearLayout) findViewById(R.id.top_button4);
		// Each of the four listeners sets type and paints its own button blue (#0086cb) and the
		// other three grey, so after a tap only the tapped button shows the selected colour. For
		// example, tapping the third button sends type "3".
		top_button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "1";
				top_button1.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		top_button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "2";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		top_button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "3";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#0086cb"));
				top_button4.setBackgroundColor(Color.parseColor("#999999"));
			}
		});
		top_button4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				type = "4";
				top_button1.setBackgroundColor(Color.parseColor("#999999"));
				top_button2.setBackgroundColor(Color.parseColor("#999999"));
				top_button3.setBackgroundColor(Color.parseColor("#999999"));
				top_button4.setBackgroundColor(Color.parseColor("#0086cb"));
			}
		});
		comment  = (TextView) findViewById(R.id.comment);
		comment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Requires at least six characters. A five-character text is rejected with a
				// centred toast and nothing is sent, while six characters pass.
				if(content.getText().toString().length() < 6){
	    			Toast toast = Toast.makeText(UserFankui.this, "至少需要一句话描述(大于6字).", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
	    		}
	    		// Any non-empty contact text passes, and its format is not checked.
	    		if(contact.getText().toString().length() < 1){
	    			Toast toast = Toast.makeText(UserFankui.this, "请留下您的联系方式.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
	    		}
				comment();
		        
			}
		});
	}
			
	/**
	 * Shows a cancelable progress dialog, then makes the blocking ApiAccessor.sendpm call off the
	 * UI thread. The dialog is dismissed from the worker thread once the call returns or throws.
	 */
	private void comment(){
		progressDialog = ProgressDialog.show(UserFankui.this, "请稍等...","数据提交中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
		    public void run() {
		    	 try {
						// A return value of 0 counts as success. Any other value shows whatever
						// text ApiAccessor.reqstrinfo holds when the posted runnable runs.
						if(ApiAccessor.sendpm(type, content.getText().toString(), contact.getText().toString()) == 0) {
							updateinfo();
						} else {
							handler.post(new Runnable() {
								public void run() {
									// no dialog on a screen the user has left meanwhile
									if (isFinishing()) return;
									new AlertDialog.Builder(UserFankui.this)
								    .setMessage(ApiAccessor.reqstrinfo)
				                   .setPositiveButton("确 定", null)
				                    .show();
								}
							});
						}
		    	 } catch (Exception e) {
		             progressDialog.dismiss();
		             handler.post(new Runnable() {
		                 public void run() {
		                     Toast.makeText(UserFankui.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		                 }
		             });
		    	 }
	             progressDialog.dismiss();
		    }
		}.start();	
	}
	/**
	 * Called from the worker thread, so the toast and finish() are posted to the UI thread.
	 * Finishing closes the feedback screen after a successful send.
	 */
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				
				Toast toast = Toast.makeText(UserFankui.this, " 数据提交成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				UserFankui.this.finish();
			}
		});
	}
}
