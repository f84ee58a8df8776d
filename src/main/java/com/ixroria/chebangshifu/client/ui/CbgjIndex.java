/*
 * Home screen with two tabs over one paged list: 消息 (listType "glists") and 车主 ("ulists").
 * onResume checks ApiAccessor.user_req: if it is set and its open field equals 2, paging is reset
 * and getUpdates runs; otherwise Cjbjshengou is opened and this screen finishes, and if it is null
 * nothing loads. getUpdates fetches a page for the current tab on a worker thread and posts the
 * result to updateList or updateinfo on the UI thread. Each posted step carries the tab it was
 * started for and returns early if listType has changed since. Tab clicks go through clearlist,
 * and scrolling to the footer requests the next page.
 */
package com.ixroria.chebangshifu.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

public class CbgjIndex extends SuperActivity implements OnScrollListener {
	/**
	 * Created on the UI thread, so Runnables posted by the worker threads update views there.
	 */
	private Handler handler = new Handler();
	private ListView cbgjindex_list;
	/**
	 * Reset to 1 by onResume and clearlist; scrolling to the footer raises it by one.
	 */
	public int pageid = 1;// 页面数
	/**
	 * Passed unchanged as the first argument of every list request.
	 */
	private String module = "cbgj";
	/**
	 * Also handed to CbgjIndexListAdapter, which uses it to choose which fields a row shows and
	 * which screen a tap opens.
	 */
	private String listType = "glists";// glists消息；ulists车主
	private int lastItem = 0;
	/**
	 * Row count before the latest page was appended; the list scrolls to the row just before it.
	 */
	private int updates_temp_id = 0;

	LinearLayout progresslayout;
	private LinearLayout mylayout, norbglayout, wendalayout;// 初始化标签。
	private ImageButton myimagebutton, wendaimagebutton;// 标签图形按钮
	private LinearLayout onelayout, twolayout;// 列表上方两个按钮。
	LinearLayout loadingLayout;// 加载中..
	private TextView twotitle, onetitle, nortitlelayout;// onetitle消息；twotitle车主；nortitlelayout没有内容时显示提示。

	/**
	 * Rows of the current tab only; clearlist and onResume empty it before page 1 is fetched
	 * again.
	 */
	private ArrayList<JSONObject>	updates_che = new ArrayList<JSONObject>();
	private String nortitle = "您还没成为任何车主的车帮管家。";//没有更新内容时显示的内容。
	private LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	private ProgressBar progressBar;
	/**
	 * onResume and clearlist also set it back to true, so a tab switch is never blocked by a fetch
	 * that is still running.
	 */
	private boolean canload = true;// 判断是否可以进行数据加载,加载完成时为true,加载中为false.

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.cbgjindex);// 设置页面布局
		Constants.context = this;// 将当前环境上下文赋值给Constants.context
		progresslayout = (LinearLayout) findViewById(R.id.progresslayout);
		cbgjindex_list = (ListView) findViewById(R.id.cbgjindex_list);

		norbglayout = (LinearLayout) findViewById(R.id.norbglayout);// 初始化没有内容背景
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);// 初始化没有内容,显示相关的提示内容。

		// The footer is built once so the same loadingLayout can be removed and added again on
		// every page.
		LinearLayout linearLayout = new LinearLayout(this);// 加载中...布局
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		linearLayout.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(textView, FFlayoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(linearLayout, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);// 加载中 控件

		// 进行滚动条控件判断。
		cbgjindex_list.setOnScrollListener(this);

		// 初始化标签
		wendalayout = (LinearLayout) findViewById(R.id.wendalayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);

		wendaimagebutton = (ImageButton) findViewById(R.id.wendaimagebutton);
		myimagebutton = (ImageButton) findViewById(R.id.myimagebutton);

		// Tapping either the layout or the image button of a tab opens that tab's screen and
		// finishes this one.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wendalayout.equals(v) || wendaimagebutton.equals(v)) {
					Intent i = new Intent(CbgjIndex.this, WendaHome.class);
					startActivity(i);
					finish();
				} else if (mylayout.equals(v) || myimagebutton.equals(v)) {
					Intent i = new Intent(CbgjIndex.this, UserMore.class);
					startActivity(i);
					finish();
				}

			}
		};
		// 标签点击事件
		wendalayout.setOnClickListener(clickListener);
		mylayout.setOnClickListener(clickListener);
		wendaimagebutton.setOnClickListener(clickListener);
		myimagebutton.setOnClickListener(clickListener);

		// 初始化两个按钮事件
		onetitle = (TextView) findViewById(R.id.onetitle);
		onetitle.setText("消息");
		twotitle = (TextView) findViewById(R.id.twotitle);
		twotitle.setText("车主");
		onelayout = (LinearLayout) findViewById(R.id.onelayout);
		// 点击事件 ：消息
		onelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected title gets the highlight colour and the other gets grey; the
				// backgrounds are swapped the same way.
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				listType = "glists";
				// clearlist resets paging and starts a page-1 fetch for the tab just chosen.
				clearlist();// 清空列表数据值。
			}
		});
		// 车主
		twolayout = (LinearLayout) findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout
						.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				listType = "ulists";
				clearlist();// 清空列表数据值。
			}
		});

	}

	/**
	 * 从网络获取消息或车主列表
	 */
	private void getUpdates() {	
		// Only a first page shows the full-screen progress bar; later pages are signalled by the
		// footer row.
		if (pageid == 1) {
			cbgjindex_list.removeFooterView(loadingLayout);// 进行是否有加载中控件的判断
			progresslayout.setVisibility(View.VISIBLE);// 并显示缓冲进度条
		}

		if (canload) {
			canload = false;
			// The tab is taken when the fetch starts; a reply for a tab left since is dropped.
			final String tab = listType;
			// pageid and listType stay shared fields, so the worker sees whatever value pageid
			// holds when it runs.
			new Thread() {
				public void run() {
					try {
						// pageid is read here, when the worker thread runs, not when it is started.
						// Each fetch keeps its own rows, so a fetch for a tab left since cannot replace them.
						final ArrayList<JSONObject> ret = ApiAccessor.cbgjindexlist(module,tab, Integer.toString(pageid));

						// A non-empty page is appended; an empty page of any number shows the
						// empty notice.
						if(ret.size()>0){
									// 更新列表部分。
									updateList(ret, tab);
						}else{
							updateinfo(tab);
						}
					} catch (Exception ex) {
						handler.post(new Runnable() {
							public void run() {
								// A failure that arrives after the user has switched tabs changes
								// nothing, so it cannot touch the other tab's progress bar or
								// pageid.
								if (!tab.equals(listType)) {
									return;
								}
								progresslayout.setVisibility(View.GONE);// 关闭缓冲进度条
								// updates_che was emptied before page 1 was requested, so
								// rebinding it here shows the now empty list instead of the old
								// tab's rows.
								if (pageid == 1) {// 第一页前已清空记录，列表随之清空
									cbgjindex_list.setAdapter(new CbgjIndexListAdapter(CbgjIndex.this, updates_che, listType));
								}
								pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								canload = true;
								Toast.makeText(CbgjIndex.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * 更新 列表记录数据。
	 */
	private void updateList(final ArrayList<JSONObject> ret, final String tab) {
		handler.post(
		new Runnable() {
            public void run() {
				// For example, if 车主 is tapped while a 消息 page is loading, the "glists" reply
				// arrives with listType already "ulists" and is dropped; canload is left alone
				// because clearlist already reopened it for the new fetch.
				if (!tab.equals(listType)) {
					return;
				}
				// Page 1 replaces the rows: onResume and clearlist empty the list before fetching,
				// and the clear here covers rows added in between.
				if (pageid==1) {//判断为第一页时进行,更新内核信息清空.
					updates_che.clear();//清空记录
				}

				// For example, 10 rows plus a page of 10 gives updates_temp_id 10, and
				// setSelection(9) keeps the last old row in view.
				updates_temp_id = updates_che.size();
				// 更新内核信息
				for(int i=0;i!=ret.size();i++){
					updates_che.add(ret.get(i));
				}
        		norbglayout.setVisibility(View.GONE);//关闭没有更新内容类
            	progresslayout.setVisibility(View.GONE);// 关闭缓冲进度条
            	cbgjindex_list.removeFooterView(loadingLayout);// 进行是否有加载中控件的判断
            	// 进行是否有加载更多控件的判断。
            	if(pageid < ApiAccessor.pagetotal){
            		// 加更多按钮功能。
                	cbgjindex_list.addFooterView(loadingLayout);
            	}
            	// 调用消息适配器
				cbgjindex_list.setAdapter(new CbgjIndexListAdapter(CbgjIndex.this,updates_che,listType));
				// 当list反映在屏幕上时
				cbgjindex_list.setSelection(updates_temp_id-1);
				canload	=	true;
            }
        });
	}

	/**
	 * 没有更新信息时，调用此方法。
	 */
	private void updateinfo(final String tab) {
		handler.post(
			new Runnable() {
	            public void run() {
	            	if (!tab.equals(listType)) {
	            		return;
	            	}
	            	nortitlelayout.setText(nortitle);
	            	norbglayout.setVisibility(View.VISIBLE);//显示没有更新内容类
	            	progresslayout.setVisibility(View.GONE);// 关闭缓冲进度条
	            	// The rows are cleared here, but the adapter is not rebuilt.
	            	updates_che.clear();//清空记录
	            	canload	=	true;
	            }
	    });
	}
	
	
	/**
	* 软件返回键监视
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog instead of leaving at once, and returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 退出程序时进行提示。
	 */
	public void exit() {
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("您确认要退出车帮问答系统?")
				.setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The shared ApiAccessor.loading flag is set to false before the
								// activity finishes.
								ApiAccessor.loading = false;// 终止加载状态。
								finish();
							}
						})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}
	/**
	 * 重新运行程式的生命周期 onResume()生命周期函数。
	 */
	@Override
	public void onResume() {
		// 已开通时刷新列表，否则跳转到申请页面。
		if(ApiAccessor.user_req!=null){               
			// Only an open value of 2 loads the list; any other value sends the user to
			// Cjbjshengou.
			if (ApiAccessor.user_req.open == 2) {
				updates_che.clear();
				// Each return to this screen reloads the current tab from page 1, and reopening
				// canload lets the fetch start even if another is running.
				pageid = 1;
				canload = true;
				getUpdates();
			} else {
				Intent intent = new Intent(this, Cjbjshengou.class);
				startActivity(intent);
				finish();
			}
		}
		// super.onResume runs after either branch, including after finish() has been called.
		super.onResume();
	}

	/**
	 * 参见OnScrollListener类说明，在滚动发生后进行.
	 */
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (pageid < ApiAccessor.pagetotal) {
			// lastItem is updated only while pages remain; after the last page it keeps its old
			// value.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

	}

	/**
	 * 参见OnScrollListener类说明，在滚动状态改变时进行.
	 */
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// With 10 data rows at indexes 0 to 9, the footer has index 10, so the next page is
		// requested when the footer is the last visible row and scrolling has stopped.
		if (lastItem == updates_che.size()) {// 当滚动到底时......
			if (state == OnScrollListener.SCROLL_STATE_IDLE
					&& pageid < ApiAccessor.pagetotal && canload) {
				// 当页面停住时。
				// 当前页数小于总的页面数时，
				pageid = pageid + 1;
				getUpdates();
				// 页面数加1
			}
		}

	}

	/**
	 * 组件点击时，列表数据的变更，进行数据清空的值处理，以便加载新的数据。
	 */
	private void clearlist() {
		// The gate is opened as in onResume, so a tab switch during a running fetch starts its own.
		updates_che.clear();// 清空记录
		// Paging restarts at page 1, and getUpdates therefore shows the full-screen progress bar
		// again.
		pageid = 1;
		canload = true;
		getUpdates();
	}
}
