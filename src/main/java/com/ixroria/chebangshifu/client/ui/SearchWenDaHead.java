/*
 * Runs one search per tap: while a cancelable progress dialog is shown, a worker thread sends the
 * trimmed keyword to ApiAccessor.wendasearch and the results replace updates_che. The list adapter
 * is then set on the main thread through handler, and an empty result also shows a notice dialog.
 * A failed request only closes the progress dialog, so the previous results stay on screen.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 搜索问题：标题或内容含关键词的问题，用问题行列出，点一行打开 WenDaShow。
 */
public class SearchWenDaHead extends SuperActivity {
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private EditText keywords;
	private ListView datalist;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchwendahead);
		keywords = (EditText) findViewById(R.id.keywords);
		datalist = (ListView) findViewById(R.id.data_list);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SearchWenDaHead.this.finish();
			}
		});
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Input of only whitespace is rejected with a centered toast before any request is
				// sent.
				if (keywords.getText().toString().trim().length() == 0) {
					Toast toast = Toast.makeText(SearchWenDaHead.this, "请输入搜索关键词", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					getUpdates();
				}
			}
		});
	}

	private void getUpdates() {
		// Each search opens a new dialog and stores it in the field, replacing any earlier one.
		progressDialog = ProgressDialog.show(SearchWenDaHead.this, "请稍等...", "获取数据列表中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The first and last arguments are fixed as "1"; only the keyword varies. The
					// field is set on the worker thread before the post, and the posted Runnable
					// reads it afterwards.
					updates_che = ApiAccessor.wendasearch("1", keywords.getText().toString().trim(), "1");
					handler.post(new Runnable() {
						public void run() {
							// WendaListAdapter gets empty strings as its last two arguments.
							datalist.setAdapter(new WendaListAdapter(SearchWenDaHead.this, updates_che, "", ""));
							if (updates_che.size() == 0)
								new AlertDialog.Builder(SearchWenDaHead.this).setMessage("对不起,暂无相关信息!")
										.setPositiveButton("确 定", null).show();
						}
					});
				} catch (Exception e) {
					progressDialog.dismiss();
				}
				progressDialog.dismiss();
			}
		}.start();
	}
}
