/*
 * Shows a paged list of car fault alarms for the user id passed in the intent extra "uid".
 * onCreate builds the layout and a footer "加载中..." row, then calls getUpdates. getUpdates fetches
 * one page through getlist on a worker thread, and the result is posted back through handler to
 * updateList, which appends the rows, or to updateinfo, which shows the empty notice. Scrolling
 * the footer into view while the list is idle raises pageid and fetches again. canload is cleared
 * before a fetch starts and set again only in the posted UI-thread code, so scrolling cannot start
 * a second fetch while one runs.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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

public class CbgjCaralarmList extends SuperActivity implements OnScrollListener	{
	/**
	 * The Handler is bound to the thread that builds the activity, so every Runnable posted from
	 * the worker thread runs where views may be changed.
	 */
	Handler							handler		= new Handler();
	private ListView 				data_list;
	/**
	 * 1-based number of the page last requested: page 1 replaces the list, later pages are
	 * appended to it.
	 */
	public int 						pageid		=	1;
	/**
	 * Index of the last visible row, footer included, which onScrollStateChanged compares with the
	 * number of data rows.
	 */
	private int						lastItem	=	0;
	/**
	 * Row count before the newest page was appended, used to scroll back to where the user was.
	 */
	private int						updates_temp_id = 0;
	String							nortitle = "还没任何故障报警。";
	int								layout = R.layout.cbgjcaralarmlist;// 页面布局(CbgjAdviceList换用自己的)
	LinearLayout					progresslayout;
	private LinearLayout norbglayout;//没有内容背景
	private ImageButton back;//返回按钮
	LinearLayout loadingLayout;//加载中..
	/**
	 * Every row shown so far, and the adapter's backing list; it is changed only inside posted
	 * Runnables on the UI thread.
	 */
	private ArrayList<JSONObject>	updates_che = new ArrayList<JSONObject>();
	/**
	 * Written by the worker thread and read by updateList's posted Runnable, which appends it to
	 * updates_che.
	 */
	private ArrayList<JSONObject>	updates_temp = new ArrayList<JSONObject>();
	private TextView nortitlelayout;//没有内容时显示提示。
	String uid;
	private LayoutParams			mLayoutParams	=	new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams			FFlayoutParams	=	new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	private ProgressBar				progressBar;
	private boolean canload = true;//判断是否可以进行数据加载,加载完成时为true,加载中为false.
	/**
	   * Called when the activity is first created.
	   */
	  @Override  
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(layout);//设置页面布局
		Constants.context=this;//将当前环境上下文赋值给Constants.context
		
	    // The cast throws if the extra is not a String; a missing extra leaves uid null, and that
	    // null is passed on to getlist.
	    this.uid	=	(String) getIntent().getSerializableExtra("uid");
	    
		progresslayout = (LinearLayout)findViewById(R.id.progresslayout);//缓冲进度条
		data_list = (ListView)findViewById(R.id.data_list);

		norbglayout	= (LinearLayout) findViewById(R.id.norbglayout);// 初始化没有内容背景
		nortitlelayout = (TextView) findViewById(R.id.nortitlelayout);// 初始化没有内容,显示相关的提示内容。
		
		// The footer is built once and kept in loadingLayout, so the same instance can be removed
		// and added again on every page.
		LinearLayout linearLayout=new LinearLayout(this);//加载中...布局
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar	=	new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		linearLayout.addView(progressBar,mLayoutParams);
		TextView textView=new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.addView(textView,FFlayoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(linearLayout,mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);//加载中 控件
			
		// 进行滚动条控件判断。
		data_list.setOnScrollListener(this);

		back = (ImageButton) findViewById(R.id.back);//初始化返回按钮
		//点击返回按钮
		back.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 从网络获取数据部分。
		getUpdates();
	  }
	  /**
	   * 从网络获取更新列表
	   */
	  void getUpdates(){
		// Only a first page shows the full-screen progress bar; later pages are signalled by the
		// footer row already at the list's end.
		if (pageid==1) {
			data_list.removeFooterView(loadingLayout);// 进行是否有加载中控件的判断
			progresslayout.setVisibility(View.VISIBLE);// 并显示缓冲进度条
		}

		if (canload) {
			canload = false;
			new Thread() {
			public void run() {
				try {
					// pageid is read when the worker thread runs, not when getUpdates is called.
					updates_temp = getlist(uid,Integer.toString(pageid));

					// An empty page goes to updateinfo whatever its number; a non-empty one goes
					// to updateList.
					if(updates_temp.size()>0){
							// 更新列表部分。
							updateList();
					}else{
							updateinfo();
					}
				} catch (Exception ex) {
					handler.post(new Runnable() {
						public void run() {
							progresslayout.setVisibility(View.GONE);// 关闭缓冲进度条
							pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
							canload = true;
							Toast.makeText(CbgjCaralarmList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
					}
				}
			}
				.start();
		}
	}
	/**
	 * 取一页记录(CbgjAdviceList取建议)。
	 */
	ArrayList<JSONObject> getlist(String uid, String page) throws Exception {
		// Any exception thrown here sends getUpdates to its failure branch, which shows the toast
		// and reopens canload.
		return ApiAccessor.cbgjcaralarmlist(uid, page);
	}
	/**
	 * 更新 列表记录数据。
	 */
	private void updateList(){
		 handler.post(
				new Runnable() {
		            public void run() {
						if (pageid==1) {//判断为第一页时进行,更新内核信息清空.
							updates_che.clear();//清空记录
						}

						// For example, with 20 rows shown and a page of 10 arriving,
						// updates_temp_id becomes 20 and setSelection(19) keeps the last old row
						// in view.
						updates_temp_id = updates_che.size();
						// 更新内核信息
						for(int i=0;i!=updates_temp.size();i++){
							updates_che.add(updates_temp.get(i));
						}
		        		norbglayout.setVisibility(View.GONE);//关闭没有更新内容类
		            	progresslayout.setVisibility(View.GONE);// 关闭缓冲进度条
		            	data_list.removeFooterView(loadingLayout);// 进行是否有加载中控件的判断
		            	// 进行是否有加载更多控件的判断。
		            	if(pageid<ApiAccessor.pagetotal){
		            		// 加更多按钮功能。
		            		data_list.addFooterView(loadingLayout);
		            	}
		            	// 调用消息适配器
						data_list.setAdapter(new CbgjKuangretListAdapter(CbgjCaralarmList.this,updates_che,"caralarm"));
						// 当list反映在屏幕上时
						data_list.setSelection(updates_temp_id-1);
						// canload is reopened only after the rows and the footer are in place, so
						// a scroll cannot request the next page earlier.
						canload	=	true;
		            }
		        });
	}
	/**
	 * 没有更新信息时，调用此方法。
	 */
	private void updateinfo(){
		 handler.post(
					new Runnable() {
			            public void run() {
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
	 * 参见OnScrollListener类说明，在滚动发生后进行.
	 */
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(pageid<ApiAccessor.pagetotal){
			// lastItem is updated only while pages remain; after the last page it keeps its old
			// value.
			lastItem = firstVisibleItem + visibleItemCount-1;
		}
		
	}
	/**
	 * 参见OnScrollListener类说明，在滚动状态改变时进行.
	 */
	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		// The footer sits just after the data rows, so with 10 rows at indexes 0 to 9, lastItem
		// equals 10 exactly when the footer is the last visible row.
		if(lastItem==updates_che.size()){//当滚动到底时......
			if (state== OnScrollListener.SCROLL_STATE_IDLE && pageid<ApiAccessor.pagetotal && canload) {
				//当页面停住时。
				//当前页数小于总的页面数时，
				pageid=pageid+1;
				getUpdates();
				//页面数加1
			}
		}
		
	}
}
