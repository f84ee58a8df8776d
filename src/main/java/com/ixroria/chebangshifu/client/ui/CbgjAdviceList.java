/*
 * Reuses CbgjCaralarmList's paged list for one owner's advice entries and swaps in its own layout
 * and empty-list text. It adds an input box for new advice. getlist takes both the page count and
 * the rows from a single info reply. After a successful submit, the box is cleared and page 1 is
 * requested again.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 给车主的管家建议(extra uid)：分页列表同故障报警，下方可提交新建议。
 */
public class CbgjAdviceList extends CbgjCaralarmList {
	private EditText content;

	{
		// Set in an instance initializer, which runs while the object is constructed and therefore
		// before onCreate.
		layout = R.layout.cbgjadvicelist;
		nortitle = "还没有给该车主的建议。";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (EditText) findViewById(R.id.advicetxt);
		findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim makes input made only of spaces count as empty.
				if (content.getText().toString().trim().length() < 1) {
					Toast.makeText(CbgjAdviceList.this, "请输入建议内容.", Toast.LENGTH_SHORT).show();
					return;
				}
				comment();
			}
		});
	}

	/**
	 * 建议列表返回的是info，总页数和列表从中取。
	 */
	@Override
	ArrayList<JSONObject> getlist(String uid, String page) throws Exception {
		ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
		JSONObject info = ApiAccessor.cbgjadvicelist(uid, page);
		// A null info returns an empty list.
		if (info != null) {
			// Written to the static ApiAccessor.pagetotal. optInt gives 0 when the key is absent.
			ApiAccessor.pagetotal = info.optInt("pagetotal");
			JSONArray lists = info.getJSONArray("lists");
			for (int i = 0; i != lists.length(); i++) {
				ret.add(lists.getJSONObject(i));
			}
		}
		return ret;
	}

	// 提交建议，成功后重新加载第一页
	private void comment() {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍等...", "正在提交数据...", true);
		new Thread() {
			public void run() {
				try {
					// The text is read on the worker thread. errCode 0 means success, and any
					// other code shows the shared alert.
					final int errCode = ApiAccessor.cbgjadvadd(uid, content.getText().toString());
					handler.post(new Runnable() {
						public void run() {
							if (errCode == 0) {
								content.setText("");
								// Sets the page back to 1 before getUpdates, so the list is
								// requested again from its first page.
								pageid = 1;
								getUpdates();
							} else {
								Submit.alert(CbgjAdviceList.this);
							}
						}
					});
				} catch (Exception e) {
				}
				progressDialog.dismiss();
			}
		}.start();
	}
}
