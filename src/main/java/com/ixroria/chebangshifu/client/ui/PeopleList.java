/*
 * The base activity for paged JSON lists: a subclass passes the title, the empty-state text and
 * whether the request is paged to the constructor, and implements load for one page. onCreate
 * reads the optional uid and type extras, builds a footer view and fetches page 1. Each fetch runs
 * load on a worker thread and hands the rows to updateList on the main thread via handler. The
 * canload flag lets only one request run at a time, pageid tracks the last page requested, and
 * stopping with the footer in view requests the next page until ApiAccessor.pagetotal is reached.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 人物和记录列表(关注、粉丝、得赞、帮助、威望、收藏、师傅、榜单)的共同部分：分页加载、"加载中..."页脚、
 * 无数据提示。子类给出标题、请求和行适配器；extras "uid"、"type" 可以没有。
 */
public abstract class PeopleList extends SuperActivity implements AbsListView.OnScrollListener {
	protected Handler handler = new Handler();
	/**
	 * Counts from 1; the first load and reload set it to 1, and onScrollStateChanged increments
	 * it.
	 */
	public int pageid = 1;
	protected String uid = "", type = "";
	private String titles, nortitle;
	// 不分页的请求不更新 ApiAccessor.pagetotal，只取第一页
	private boolean paged;
	private ListView datalist;
	private LinearLayout progresslayout, norbglayout, loadingLayout;
	private TextView nortitlelayout;
	private int lastItem = 0;
	/**
	 * False while a request is running; it is set back to true only on the main thread, after
	 * success or failure.
	 */
	private boolean canload = true;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();

	/**
	 * Subclasses call this with fixed strings; the paged flag decides whether the footer and
	 * next-page loading are ever used.
	 */
	PeopleList(String titles, String nortitle, boolean paged) {
		this.titles = titles;
		this.nortitle = nortitle;
		this.paged = paged;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.peoplelist);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uid = extras.getString("uid", "");
			type = extras.getString("type", "");
		}
		((TextView) findViewById(R.id.title)).setText(titles);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		datalist = (ListView) findViewById(R.id.data_list);
		datalist.setOnScrollListener(this);

		// 还有下一页时放在列表底部的"加载中..."
		loadingLayout = new LinearLayout(this);
		loadingLayout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		loadingLayout.addView(progressBar);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		loadingLayout.addView(textView);

		getUpdates();
	}

	/** 取第 page 页 */
	abstract ArrayList<JSONObject> load(String page) throws Exception;

	/**
	 * The default row adapter; a subclass overrides it to use another row layout. It is called
	 * again with the whole accumulated list after every page.
	 */
	ListAdapter adapter(ArrayList<JSONObject> rows) {
		return new HelpsListAdapter(this, rows);
	}

	/** 列表显示之后(主线程) */
	void shown() {
	}

	/** 从第一页重新取 */
	protected void reload() {
		pageid = 1;
		getUpdates();
	}

	private void getUpdates() {
		// On page 1 the footer is removed and the full-screen progress is shown, so the list
		// starts clean.
		if (pageid == 1) {
			datalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		// 同时只跑一个请求
		if (canload) {
			canload = false;
			new Thread() {
				public void run() {
					ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
					try {
						updates_temp = load(Integer.toString(pageid));
					} catch (Exception e) {
						// Failure handling touches views, so it is posted to the main thread; the
						// return skips updateList, so the rows already shown stay on screen.
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								canload = true;
								Toast.makeText(PeopleList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					updateList(updates_temp);
				}
			}.start();
		}
	}

	private void updateList(final ArrayList<JSONObject> updates_temp) {
		handler.post(new Runnable() {
			public void run() {
				// 第一页替换列表，以后的页接在后面
				if (pageid == 1) {
					updates_che.clear();
				}
				// The size before appending is the index of the first new row. For example, with
				// 20 rows shown and page 2 adding 20 more, the size is 20 and the selection goes
				// to index 19, the last row of the old page, so the view stays where the user was.
				int updates_temp_id = updates_che.size();
				updates_che.addAll(updates_temp);
				progresslayout.setVisibility(View.GONE);
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(updates_che.isEmpty() ? View.VISIBLE : View.GONE);
				datalist.removeFooterView(loadingLayout);
				// The footer is added only while more pages remain: pageid 2 with pagetotal 3 adds
				// it, pageid 3 does not. An unpaged list never shows it.
				if (paged && pageid < ApiAccessor.pagetotal)
					datalist.addFooterView(loadingLayout);
				// A new adapter is set over the whole accumulated list each time.
				datalist.setAdapter(adapter(updates_che));
				datalist.setSelection(updates_temp_id - 1);
				shown();
				canload = true;
			}
		});
	}

	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The index of the last visible item; the footer sits at index updates_che.size(), right
		// after the rows.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// 页脚露出且停止滚动时取下一页
		if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& paged && pageid < ApiAccessor.pagetotal && canload) {
			pageid++;
			getUpdates();
		}
	}
}
