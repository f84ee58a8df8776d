/*
 * Shows a paged question list chosen by asktype, which also picks the screen title. The optional
 * uid extra narrows it. getUpdates fetches a page through getlist on a worker thread and appends
 * it to updates_che there. If fewer than 10 rows are held and more pages exist, it chains the next
 * page through myHandler. Otherwise updateList posts a copy of the rows to a fresh adapter from
 * getadapter. Subclasses can override getlist and getadapter to reuse the same paging. clearlist
 * starts the first load from page 1.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

public class SWendaList extends SuperActivity implements
		AbsListView.OnScrollListener {
	private ImageButton back;
	private TextView title;
	private Handler handler = new Handler();
	public int pageid = 1;
	private ListView wendalist;
	/**
	 * scope and classid are never set here, so they reach wendalistget as empty strings.
	 */
	private String scope = "";
	private String asktype = "1";
	private String classid = "";
	private String uid = "";
	private int lastItem = 0;
	private int updates_temp_id = 0;
	private ProgressBar progressBar;
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
	LinearLayout loadingLayout;
	private LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private boolean canload = true;
	private String nortitle = "该分类当前没相关信息";
	private LinearLayout norbglayout;
	LinearLayout progresslayout;
	private TextView nortitlelayout;
	final Handler cwjHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.swendalist);
		Constants.context = this;
		
		progresslayout = (LinearLayout) this.findViewById(R.id.progresslayout);
		wendalist = (ListView) this.findViewById(R.id.wenda_list);
		norbglayout = (LinearLayout) this.findViewById(R.id.norbglayout);
		nortitlelayout = (TextView) this.findViewById(R.id.nortitlelayout);

		// An absent extra keeps its default: asktype "1", uid empty.
		if (this.getIntent().hasExtra("uid"))
			uid = (String) this.getIntent().getSerializableExtra("uid");
		if (this.getIntent().hasExtra("asktype"))
			asktype = (String) this.getIntent().getSerializableExtra("asktype");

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

		wendalist.setOnScrollListener(this);

		title = (TextView) this.findViewById(R.id.title);
		// An asktype outside "1" to "7" leaves the title set by the layout.
		if (asktype.equals("4"))
			title.setText("回答");
		else if (asktype.equals("5"))
			title.setText("提问");
		else if (asktype.equals("6"))
			title.setText("收藏");
		else if (asktype.equals("2"))
			title.setText("推荐");
		else if (asktype.equals("1"))
			title.setText("问我");
		else if (asktype.equals("3"))
			title.setText("公共");
		else if (asktype.equals("7"))
			title.setText("待回答");

		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				SWendaList.this.finish();
			}
		});
		// Resets the rows and page number, then loads page 1.
		clearlist();
	}

	private void getUpdates() {
		if (pageid == 1) {
			wendalist.removeFooterView(loadingLayout);
			progresslayout.setVisibility(View.VISIBLE);
		}

		// Only one request runs at a time. The flag is reset by updateList, by updateinfo, before
		// chaining to the next page, or when the request fails.
		if (canload) {
			canload = false;
			new Thread() {
				@Override
				public void run() {
					try {
						
						updates_temp = getlist(Integer.toString(pageid));
						if (updates_temp.size() > 0) {
							// Example with pagetotal 3: page 1 returns 4 rows, so pageid becomes
							// 2; page 2 brings the total to 9, so pageid becomes 3. Page 3 brings
							// it to 14, and pageid 3 is not below 3, so updateList runs.
							if (pageid == 1) {
								updates_che.clear();
							}
							updates_temp_id = updates_che.size();
							for (int i = 0; i != updates_temp.size(); i++) {
								JSONObject json = updates_temp.get(i);
								Log.i("tuijian", "collect json = "+json);
								updates_che.add(json);
							}
							// Fewer than 10 items so far: fetch the next page right away
							if (updates_che.size() < 10 && pageid < ApiAccessor.pagetotal) {
								pageid++;
								// canload is reset before the message because getUpdates skips the
								// request while it is false. myHandler then runs getUpdates on the
								// main thread, which starts a new worker.
								canload = true;
								myHandler.sendEmptyMessage(0);
							} else {
								updateList();
							}
						} else {
							// An empty page, on any page number, replaces the list with the empty
							// message and clears the rows.
							updateinfo();
						}
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								progresslayout.setVisibility(View.GONE);
								wendalist.removeFooterView(loadingLayout);
								if (pageid > 1) {// the rows so far show, and the failed page is asked for again from the footer
									// On page 1 there is nothing to show yet, so only the toast
									// and the reset flag apply.
									pageid = ApiAccessor.pagefailed(pageid);
									updateList();
								}
								canload = true;
								Toast.makeText(SWendaList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/** 取一页数据；同样分页的列表(草稿、精选)改写这里和 getadapter */
	protected ArrayList<JSONObject> getlist(String page) throws Exception {
		// The extra filters come from the fields set in onCreate; the last argument is always an
		// empty string.
		return ApiAccessor.wendalistget(asktype, scope, classid, uid, page, "");
	}

	protected ListAdapter getadapter(ArrayList<JSONObject> list) {
		// The list passed in is the copy made in updateList.
		return new WendaListAdapter(SWendaList.this, list, "", asktype);
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage and its
	 * getUpdates call run on the UI thread.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getUpdates();
		}
	};

	/**
	 * With asktype "1", returns false for a row whose "uid" equals the signed-in user's uid;
	 * returns true for every other row and type. optString gives an empty string when "uid" is
	 * missing.
	 */
	private boolean filterJsonObjects(JSONObject oldJsonobject) {
		if (asktype.equals("1")) {
			String uid = oldJsonobject.optString("uid");
			if (uid.equals(ApiAccessor.user_req.getUid())) {
				return false;
			}
		}
		return true;
	}
	
	private void updateList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				wendalist.removeFooterView(loadingLayout);
				if (pageid < ApiAccessor.pagetotal)
					wendalist.addFooterView(loadingLayout);
				// A copy made here, so the worker's next page does not change the rows the list shows.
				wendalist.setAdapter(getadapter(new ArrayList<JSONObject>(updates_che)));
				// Keeps the previous last row in view after the new adapter is set; on page 1
				// updates_temp_id is 0, giving -1.
				wendalist.setSelection(updates_temp_id - 1);
				canload = true;
			}
		});
	}

	private void updateinfo() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				updates_che.clear();
				canload = true;
			}
		});
	}

	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal)
			lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView v, int state) {
		Log.i("update", "静止，加载下一页");
		// The footer is at index updates_che.size(). Reaching it with scrolling stopped loads the
		// next page, once the page before it has come, so that no page number is skipped.
		if (lastItem == updates_che.size() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canload) {
			if (pageid < ApiAccessor.pagetotal) {
				pageid++;
				getUpdates();
			}
		}
	}

	/**
	 * Clears the rows before the load so the first page starts from an empty list.
	 */
	private void clearlist() {
		updates_che.clear();
		pageid = 1;
		getUpdates();
	}

}
