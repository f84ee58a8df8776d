/*
 * Shows one car owner's insurance record, chosen by the "uid" extra. onCreate wires the back
 * button and two buttons that open CbgjKuangreList or CbgjCaralarmList for the same uid. It then
 * fetches the record on a worker thread while a progress dialog is shown. The reply fills six text
 * views and a list of coverage lines. items keeps the JSON objects in the same order as the list
 * rows, so a tapped position maps straight to its kdetlistid, which is fetched on another thread
 * and shown in a dialog.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险管家车险资料(extra uid)：车主的车和保险，险种明细点击看详情，可进入核保列表和跟进报警列表。
 */
public class CbgJUserInfo extends SuperActivity {
	/**
	 * Created on the main thread, so the Runnables that worker threads post to it update the views
	 * there.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog = null;
	private String uid;
	private ListView data_list;
	/**
	 * Filled only by updateInfo. Entry i belongs to list row i.
	 */
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();// 险种明细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjuserinfo);
		uid = (String) getIntent().getSerializableExtra("uid");
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on items staying in step with the adapter's titles.
				detail(items.get(position).optString("kdetlistid"));
			}
		});

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.back) {
					finish();
					return;
				}
				// 核保列表或跟进报警列表
				Intent i = new Intent(CbgJUserInfo.this, v.getId() == R.id.kuangre ? CbgjKuangreList.class : CbgjCaralarmList.class);
				i.putExtra("uid", uid);
				startActivity(i);
			}
		};
		findViewById(R.id.back).setOnClickListener(clickListener);
		findViewById(R.id.kuangre).setOnClickListener(clickListener);
		findViewById(R.id.caralarm).setOnClickListener(clickListener);

		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
		new Thread() {
			public void run() {
				try {
					final JSONObject info = ApiAccessor.cbgjuserinfo(uid);
					handler.post(new Runnable() {
						public void run() {
							// A null reply shows the shared Submit alert instead of the record.
							if (info != null) {
								updateInfo(info);
							} else {
								Submit.alert(CbgJUserInfo.this);
							}
						}
					});
				} catch (Exception e) {
				}
				// Reached after success and after an exception alike, so the dialog closes in both
				// cases.
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateInfo(JSONObject info) {
		// keys[i] fills the view ids[i], so the two arrays must keep the same length and order. A
		// missing key shows as empty text through optString.
		String[] keys = { "username", "carclass", "plate", "insurer", "expire", "premium" };
		int[] ids = { R.id.name, R.id.brand, R.id.plate, R.id.insurer, R.id.expire, R.id.premium };
		for (int i = 0; i != keys.length; i++) {
			((TextView) findViewById(ids[i])).setText(info.optString(keys[i]));
		}
		ArrayList<String> titles = new ArrayList<String>();
		JSONArray lists = info.optJSONArray("lists");
		// A missing "lists" array leaves the list empty.
		for (int i = 0; lists != null && i != lists.length(); i++) {
			items.add(lists.optJSONObject(i));
			// Row text is the title, two spaces, the amount and "元". For example, title "A" and
			// amount "300" give "A  300元".
			titles.add(lists.optJSONObject(i).optString("title") + "  " + lists.optJSONObject(i).optString("amount") + "元");
		}
		data_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	// 险种详情
	private void detail(final String kdetlistid) {
		// There is no progress dialog here. If the call throws, nothing is shown.
		new Thread() {
			public void run() {
				try {
					final JSONObject info = ApiAccessor.cbgdetitems(kdetlistid);
					handler.post(new Runnable() {
						public void run() {
							if (info != null) {
								new AlertDialog.Builder(CbgJUserInfo.this).setTitle(info.optString("title"))
										.setMessage(info.optString("content")).setPositiveButton("确 定", null).show();
							} else {
								Submit.alert(CbgJUserInfo.this);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
