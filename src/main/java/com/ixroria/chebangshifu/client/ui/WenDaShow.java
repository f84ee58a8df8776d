/*
 * Fetches a question and its answers page by page on worker threads, posts each result to the UI
 * thread through a shared Handler, and rebuilds the list adapter from the rows gathered in
 * updates_che. Scrolling onto the footer row while the list is idle advances pageid and calls load
 * again. canload is cleared while a question page is being fetched and set again when it arrives
 * or the request throws, so only one page request runs at a time. Each row and toolbar action goes
 * through caozuo, whose done() resets to page 1 and reloads. Answer rows reach back into
 * editanswer, caozuo and load(aid) through WenDaanswerhuifuAdapter.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答详情：问题和它的回答(分页，滚到"加载中..."取下一页)。下方回答框可回答、编辑自己的回答、存草稿；
 * 回答行上可点赞、读和写回复、提问者采纳满意答案；右上角收藏问题。
 */
public class WenDaShow extends SuperActivity implements AbsListView.OnScrollListener {
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted here from
	 * the worker threads in load and showinfo run where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Holds the dialog of the latest load call; the worker thread reads this field when it
	 * dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	private ListView datalist;
	private LinearLayout wendashowhead;
	private TextView loadingLayout;
	private EditText content;
	private String fid, asktype = "";
	/** 正在编辑的回答 id，空表示新回答 */
	private String editid = "";
	/**
	 * 1-based page of answers last requested. updateInfo clears the rows when it is 1, so any
	 * reset to 1 starts the list over.
	 */
	public int pageid = 1;
	/**
	 * pagetotal comes from each detail response. lastItem is the list position of the last visible
	 * row, kept by onScroll and read by onScrollStateChanged.
	 */
	private int pagetotal = 1, lastItem = 0;
	/**
	 * False while a question page is being fetched, so a scroll during the fetch cannot start
	 * another page.
	 */
	private boolean canload = true;
	/** 问题(提问者 uid、state)，回答行据此决定能否采纳 */
	JSONObject wendainfo = new JSONObject();
	/**
	 * Answer rows of every page fetched so far, in order; the same list object is handed to each
	 * new adapter.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wendashow);
		// fid is the question id used by the detail, answer, draft, accept and keep calls. asktype
		// stays "" unless the intent carries it, and is passed through to the detail request.
		fid = (String) getIntent().getSerializableExtra("fid");
		if (getIntent().hasExtra("asktype"))
			asktype = (String) getIntent().getSerializableExtra("asktype");

		datalist = (ListView) findViewById(R.id.data_list);
		// The question header is list row 0, so answer i sits at position i + 1.
		wendashowhead = (LinearLayout) getLayoutInflater().inflate(R.layout.wendashowhead, null);
		datalist.addHeaderView(wendashowhead);
		// Footer row, added only while more pages remain; scrolling it into view is what requests
		// the next page.
		loadingLayout = new TextView(this);
		loadingLayout.setText("加载中...");
		loadingLayout.setGravity(Gravity.CENTER);
		datalist.setOnScrollListener(this);
		content = (EditText) findViewById(R.id.answercontent);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WenDaShow.this.finish();
			}
		});
		findViewById(R.id.wendascang).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				caozuo("keep", fid, "");
			}
		});
		// 回答(或提交编辑)和存草稿共用一个监听
		OnClickListener submit = new OnClickListener() {
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input counts as empty and nothing
				// is sent.
				if (text.length() == 0) {
					Toast toast = Toast.makeText(WenDaShow.this, "请输入回答内容", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (v.getId() == R.id.baksave) {
					caozuo("baksave", fid, text);
				} else if (editid.equals("")) {
					caozuo("answer", fid, text);
				} else {
					caozuo("edit", editid, text);
				}
			}
		};
		findViewById(R.id.answer).setOnClickListener(submit);
		findViewById(R.id.baksave).setOnClickListener(submit);
		// First fetch: page 1 together with the question itself.
		load("");
	}

	/** 取问题和它的一页回答(aid 空)，或回答 aid 的回复 */
	void load(final String aid) {
		// Only question fetches touch canload; fetching an answer's replies leaves paging free.
		if (aid.equals(""))
			canload = false;
		// Cancelable, so Back hides the spinner, but the request keeps running and its result is
		// still applied.
		progressDialog = ProgressDialog.show(WenDaShow.this, "请稍等...", "获取数据中...", true);
		progressDialog.setCancelable(true);
		new Thread() {
			public void run() {
				try {
					// The blocking network call runs on the worker thread. An empty aid picks the
					// question detail for the current pageid; otherwise it fetches the replies of
					// answer aid.
					final JSONObject info = aid.equals("") ? ApiAccessor.getwendadetailget(fid, Integer.toString(pageid), asktype)
							: ApiAccessor.getansdetail(aid);
					if (info == null) {
						// A null result shows a fixed notice for question pages, or the text in
						// ApiAccessor.reqstrinfo for replies.
						showinfo(aid.equals("") ? "对不起,暂无相关信息!" : ApiAccessor.reqstrinfo);
					} else {
						handler.post(new Runnable() {
							public void run() {
								// Views are touched only inside this posted runnable, on the UI
								// thread.
								if (aid.equals(""))
									updateInfo(info);
								else
									showhuifu(aid, info.optJSONArray("lists"));
							}
						});
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					handler.post(new Runnable() {
						public void run() {
							// Only question fetches roll back: pageid drops by one unless it is
							// already 1, and canload is restored. A failed reply fetch only shows
							// the toast.
							if (aid.equals("")) {
								if (pageid > 1)// the failed page is asked for again from the footer
									pageid--;
								canload = true;
							}
							Toast.makeText(WenDaShow.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Reached on every way out of the try, including after a caught failure.
				progressDialog.dismiss();
			}
		}.start();
	}

	private void updateInfo(JSONObject info) {
		// Kept for the adapter, which reads the question's uid and state to decide whether each
		// answer row shows the accept button.
		wendainfo = info;
		// optInt gives 0 when the field is missing, which makes pageid < pagetotal false and
		// leaves the footer off.
		pagetotal = info.optInt("pagetotal");
		((TextView) wendashowhead.findViewById(R.id.title)).setText(info.optString("title"));
		((TextView) wendashowhead.findViewById(R.id.qusername)).setText(info.optString("qusername") + "  提问");
		((TextView) wendashowhead.findViewById(R.id.dateline)).setText(info.optString("qdate"));
		((TextView) wendashowhead.findViewById(R.id.content)).setText(info.optString("content"));
		((TextView) wendashowhead.findViewById(R.id.scopename)).setText(info.optString("scopename") + " | " + info.optString("modelsname"));
		((TextView) wendashowhead.findViewById(R.id.answers)).setText("(" + info.optString("answers") + ") 回答");
		// 有草稿时放进空的回答框
		if (content.getText().length() == 0)
			content.setText(info.optString("draft"));
		// Page 1 (the first load, or any reload after an action) replaces the rows, and later
		// pages append. Example: with pagetotal 3, once page 2 arrives updates_che holds pages 1
		// and 2 and the footer stays; once page 3 arrives the footer is removed.
		if (pageid == 1)
			updates_che.clear();
		JSONArray lists = info.optJSONArray("lists");
		for (int i = 0; i < lists.length(); i++)
			updates_che.add(lists.optJSONObject(i));
		// The footer is removed first, so it is never added twice when a later page arrives.
		datalist.removeFooterView(loadingLayout);
		if (pageid < pagetotal)
			datalist.addFooterView(loadingLayout);
		// Type "answer" makes the adapter show the action buttons and call back into this
		// activity.
		datalist.setAdapter(new WenDaanswerhuifuAdapter(WenDaShow.this, updates_che, "answer"));
		canload = true;
	}

	/** 把自己的回答放进回答框，提交时改为编辑 */
	void editanswer(JSONObject answer) {
		content.setText(answer.optString("content"));
		// editid makes the next press of the answer button send an edit of this answer id rather
		// than a new answer. It is cleared only after a successful answer or edit.
		editid = answer.optString("id");
	}

	/**
	 * 提交一个操作：answer/baksave(问题 id)、edit/huifu/zan/manyi(回答 id)、keep(问题 id)。成功后提示并从第一页重新加载。
	 */
	void caozuo(final String type, final String id, final String text) {
		new Submit(this, " 操作成功") {
			int send() throws Exception {
				// type picks the ApiAccessor call, and any unmatched type, "keep" included, falls
				// to the last branch. manyi sends the question id from the fid field along with
				// the answer id.
				if (type.equals("answer"))
					return ApiAccessor.wendaanswer("0", id, text);
				else if (type.equals("edit"))
					return ApiAccessor.wendaansweredit(id, "1", text);
				else if (type.equals("baksave"))
					return ApiAccessor.bak_save("1", "", text, id, "0");
				else if (type.equals("huifu"))
					return ApiAccessor.ansreply(id, text);
				else if (type.equals("zan"))
					return ApiAccessor.dianzandata(id, "1");
				else if (type.equals("manyi"))
					return ApiAccessor.wendaUpdateManYi(fid, id, "1");
				else
					return ApiAccessor.wendakeep(id, "1", "0");
			}

			void done() {
				// Only answer and edit empty the box and clear editid; after a draft save the text
				// stays in the box.
				if (type.equals("answer") || type.equals("edit")) {
					content.setText("");
					editid = "";
				}
				// Going back to page 1 makes updateInfo replace every row, so counts, likes and
				// the accepted mark come fresh from the server after the action.
				pageid = 1;
				load("");
			}
		}.start();
	}

	/** 在对话框里列出回答 aid 的回复，并可回复它 */
	private void showhuifu(final String aid, JSONArray lists) {
		// Replies go into a fresh list for a dialog adapter of type "huifu", which shows no action
		// buttons.
		ArrayList<JSONObject> replies = new ArrayList<JSONObject>();
		for (int i = 0; i < lists.length(); i++)
			replies.add(lists.optJSONObject(i));
		View view = getLayoutInflater().inflate(R.layout.wendahuifu, null);
		((ListView) view.findViewById(R.id.data_list)).setAdapter(new WenDaanswerhuifuAdapter(WenDaShow.this, replies, "huifu"));
		final EditText text = (EditText) view.findViewById(R.id.answercontent);
		new AlertDialog.Builder(WenDaShow.this).setTitle("回复").setView(view)
				.setPositiveButton("回 复", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The positive button closes the dialog even when the text is empty; the
						// toast then only says that nothing was sent.
						if (text.getText().toString().trim().length() == 0)
							Toast.makeText(WenDaShow.this, "请输入回复内容", Toast.LENGTH_SHORT).show();
						else
							caozuo("huifu", aid, text.getText().toString().trim());
					}
				}).setNegativeButton("取 消", null).show();
	}

	private void showinfo(final String message) {
		// Posted to the UI thread because load calls this from its worker thread.
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(WenDaShow.this).setTitle("温馨提示").setMessage(message)
						.setPositiveButton("确 定", null).show();
			}
		});
	}

	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// List position of the last visible row, counting the header row.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// 问题占第 0 行，"加载中..."在回答之后
		if (lastItem == updates_che.size() + 1 && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& canload && pageid < pagetotal) {
			// Example: with 10 answers loaded the footer is position 11. Once it is visible and
			// the list settles, with canload set and pageid 1 of pagetotal 2, page 2 is requested.
			pageid++;
			load("");
		}
	}
}
