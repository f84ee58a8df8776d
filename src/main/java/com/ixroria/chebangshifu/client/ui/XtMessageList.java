/*
 * Lists system messages one page at a time. getUpdates calls sysmsglistget for role "shifu", type
 * "sysmsg" and the current pageid on a worker thread. A non-empty page goes to updateList, which
 * replaces the rows on page 1 and appends them otherwise; an empty page shows the empty-state
 * panel. canload lets only one request run at a time, and the success, empty and failure paths
 * each set it back to true. Scroll callbacks fetch the next page when the list settles on the
 * loading footer and pageid is still below ApiAccessor.pagetotal.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroria.chebangshifu.R;
import com.ixroria.chebangshifu.client.SuperActivity;
import com.ixroria.chebangshifu.client.api.ApiAccessor;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public  class XtMessageList extends SuperActivity implements
		OnScrollListener{

	private ListView datalist;
	private LinearLayout progresslayout,norbglayout;
	private TextView nortitlelayout;
	private Handler handler = new Handler();
	/**
	 * Page numbers start at 1; page 1 shows the full-screen progress and replaces the rows instead
	 * of appending.
	 */
	public int pageid = 1;
	private ImageButton back;
	private LinearLayout loadingLayout;
	private int lastItem = 0;
	/**
	 * Row count before the latest append, used to keep the scroll position after rebinding.
	 */
	private int updates_temp_id = 0;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private String role = "shifu",msgType = "sysmsg";
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Set to false while a request runs and back to true when it ends, so scrolling cannot start
	 * an overlapping fetch.
	 */
	private boolean canload = true;
	private String nortitle = "当前还没有信息。";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xtmessagelist);
		Constants.context = XtMessageList.this;
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		datalist = (ListView) findViewById(R.id.data_list);
		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(XtMessageList.this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		// Footer row built in code (a spinner and a loading label); it is attached only while more
		// pages remain.
		loadingLayout = new LinearLayout(XtMessageList.this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		datalist.setOnScrollListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				XtMessageList.this.finish();
			}
		});
		getUpdates();
	}

	private void getUpdates() {
		// On the first page the footer is removed and the full-screen progress is shown instead.
		if (pageid == 1) {
			datalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}
		if (canload) {
			canload = false;
			new Thread() {
				public void run() {
					try {
						updates_temp = ApiAccessor.sysmsglistget(role,msgType,Integer.toString(pageid));
						
						if (updates_temp.size() > 0) {
							updateList();
						} else {
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							public void run() {
								progresslayout.setVisibility(View.GONE);
								pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								canload = true;
								Toast.makeText(XtMessageList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	private void updateList() {
		handler.post(new Runnable() {
			public void run() {
				if(pageid == 1)
					updates_che.clear();
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					updates_che.add(updates_temp.get(i));
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				datalist.removeFooterView(loadingLayout);
				// The footer is added only when more pages remain. For example, with pagetotal 3,
				// pages 1 and 2 get the footer and page 3 does not.
				if (pageid < ApiAccessor.pagetotal)
					datalist.addFooterView(loadingLayout);
				datalist.setAdapter(new XtMessageListAdapter(
						XtMessageList.this, updates_che));
				// For example, with 20 rows already loaded and page 2 adding 20 more, this selects
				// index 19, the last row of the earlier page. On page 1 the value is -1.
				datalist.setSelection(updates_temp_id - 1);
				canload = true;
			}
		});
	}
	
	private void updateinfo() {
		handler.post(new Runnable() {
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				// An empty page, whatever its number, shows the empty-state text and clears the
				// cached rows.
				updates_che.clear();
				canload = true;
			}
		});
	}

	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Remember the last visible row so reaching the loading footer triggers the next page
		if (pageid < ApiAccessor.pagetotal) {
			// For example, with 10 rows plus the footer, firstVisibleItem 5 and visibleItemCount 6
			// give lastItem 10, the footer's index.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// lastItem equal to the row count means the footer is the last visible row. The fetch
		// waits until scrolling stops and no request is running.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE && canload) {
			if (pageid < ApiAccessor.pagetotal) {
				pageid++;
				getUpdates();
			}
		}
	}
}
