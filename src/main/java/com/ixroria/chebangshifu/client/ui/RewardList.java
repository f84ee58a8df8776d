/*
 * Shows the user's rewards as a paged list. getUpdates fetches one page with
 * ApiAccessor.rewardlistget on a worker thread. A non-empty page goes to updateList, which appends
 * it to updates_che on the main thread and rebuilds the adapter. It also shows
 * ApiAccessor.incomestr as HTML in daren_num. An empty page goes to updateinfo, which hides the
 * list and shows nortitle. onScroll records the last visible index. onScrollStateChanged asks for
 * the next page when the footer row is reached while ApiAccessor.pagetotal allows more. The
 * canload flag ties these steps together.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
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

public class RewardList extends SuperActivity implements
		AbsListView.OnScrollListener {
	private ImageButton back;
	private Handler handler = new Handler();
	/**
	 * One-based page number. Page 1 clears the rows gathered so far, and each scroll-triggered
	 * load raises it by one.
	 */
	public int pageid = 1;
	private LinearLayout wholelayout, progresslayout;
	private ListView rewardlist;
	/**
	 * Index of the last visible list position. The footer sits at index updates_che.size(), so
	 * equality means the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * Number of rows held before the newest page was appended; used to keep the scroll position
	 * after the adapter is replaced.
	 */
	private int updates_temp_id = 0;
	private ProgressBar progressBar;
	/**
	 * updates_che holds every row loaded so far and backs the adapter; updates_temp holds only the
	 * page just fetched.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	private LinearLayout loadingLayout;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private boolean canload = true;
	private String nortitle = "您目前还没有获得奖励";
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	final Handler cwjHandler = new Handler();
	private TextView daren_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewardlist);
		Constants.context = this;		
		
		wholelayout = (LinearLayout) this.findViewById(R.id.wholelayout);
		progresslayout = (LinearLayout) this.findViewById(R.id.progresslayout);
		rewardlist = (ListView) this.findViewById(R.id.data_list);
		norbglayout = (LinearLayout) this.findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) this.findViewById(R.id.nortitlelayout);

		// Builds the "loading" footer in code: a progress bar and a text, centred. It is attached
		// only while more pages remain.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, mLayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);

		rewardlist.setOnScrollListener(this);
		
		daren_num = (TextView) this.findViewById(R.id.daren_num);	
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				RewardList.this.finish();
			}
		});

		/** 获取我的奖励 */
		getUpdates();
	}
	
	private void getUpdates() {
		// Cleared before each request; updateList later renders whatever value it holds at that
		// point.
		ApiAccessor.incomestr = "";
		if (pageid == 1) {
			// Page 1 shows the full-screen progress layout instead of the footer; later pages use
			// the footer as their loading sign.
			rewardlist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}

		// canload lets only one request run at a time. It is set back to true on the main thread
		// by updateList, updateinfo or a failed request.
		if (canload) {
			canload = false;
			new Thread() {
				@Override
				public void run() {
					try {
						Log.i("reword", "我的奖励");
						updates_temp = ApiAccessor.rewardlistget(Integer.toString(pageid));
						Log.i("reword", "updates_temp的size = " + updates_temp.size());
						if (updates_temp.size() > 0) {
							System.out.println("有数据");
							Log.i("reword", "有数据");
							updateList();
						} else {
							System.out.println("无数据");
							Log.i("reword", "无数据");
							// An empty result on any page number, not only page 1, hides the whole
							// list and shows the empty message.
							updateinfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								progresslayout.setVisibility(View.GONE);
								pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								canload = true;
								Toast.makeText(RewardList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();

		}
	}

	private void updateList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Clearing on page 1 means a reload starts fresh rather than appending duplicate
				// rows.
				if (pageid == 1) {
					updates_che.clear();
				}

				// Example: 20 rows held and a page of 10 arrives, so updates_temp_id is 20. The
				// list grows to 30, and setSelection(19) below puts the previous last row at the
				// top.
				updates_temp_id = updates_che.size();
				for (int i = 0; i != updates_temp.size(); i++) {
					updates_che.add(updates_temp.get(i));
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				// Removing first keeps the footer from being added twice. Adding it before
				// setAdapter follows the order older Android versions require for footers.
				rewardlist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal)
					rewardlist.addFooterView(loadingLayout);
				// A new adapter is built over the same growing list on each page, which redraws
				// every row.
				rewardlist.setAdapter(new RewardListAdapter(RewardList.this, updates_che));
				rewardlist.setSelection(updates_temp_id - 1);
				// incomestr is parsed as HTML markup, so its tags style the text instead of being
				// shown.
				daren_num.setText(Html.fromHtml(ApiAccessor.incomestr));
				canload = true;
			}
		});
	}

	private void updateinfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				wholelayout.setVisibility(View.GONE);
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
				canload = true;
			}
		});
	}
	
	/**
	 * lastItem only moves while more pages exist. Example: first visible 25 and 6 visible gives
	 * 30, which equals the footer index when 30 rows are loaded.
	 */
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal)
			lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		// Loads the next page once the footer is in view, scrolling has stopped and no page is loading.
		if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canload) {
			// Checked again so the page number never goes past ApiAccessor.pagetotal.
			if (pageid < ApiAccessor.pagetotal) {
				pageid++;
				getUpdates();
			}
		}
	}
}
