/*
 * Shows a paged list in two tabs, "glists" and "ulists", reloading page 1 on resume or on a tab
 * change and loading further pages as the user scrolls onto a loading footer. getUpdates runs the
 * request on a background thread and passes the result to updateList, updateinfo or failed. Each
 * of these posts to the UI thread through handler, drops a reply for a tab no longer shown and
 * opens canload again. The scroll callbacks and updateList compare pageid with the static
 * ApiAccessor.pagetotal to decide whether more pages remain. The bottom buttons open other screens
 * and finish this one.
 */
package com.ixroria.chebangshifu.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.ixroria.chebangshifu.client.api.BaseAuthenicationHttpClient;
import com.ixroria.chebangshifu.client.model.JEException;
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CbgjIndexWorkerActivity extends SuperActivity implements OnScrollListener
{
	/**
	 * Created with the activity, so its Looper is the UI thread's and every posted Runnable runs
	 * there.
	 */
	private Handler handler=new Handler();
	private String module="cbgj";
	/**
	 * Sent to the server as the list type; the two tab listeners switch it between "glists" and
	 * "ulists".
	 */
	private String listType="glists";
	/**
	 * 1-based page to request next; page 1 replaces the rows and later pages append to them.
	 */
	public int pageid=1;
	/**
	 * Index of the last visible list item as of the latest onScroll; it equals updates_che.size()
	 * when the footer, which follows the data rows, is the last item shown.
	 */
	private int lastItem = 0;
	/**
	 * Row count before the latest append, used to scroll back to where the earlier pages ended.
	 */
	private int updates_temp_id=0;
	private ListView cbgjindex_list;
	
	private TextView nortitlelayout;
	private LinearLayout norbglayout;
	
	private LinearLayout mylayout;
	private LinearLayout wendalayout;
	private ImageButton wendaimagebutton;
	private ImageButton myimagebutton;
	
	private TextView onetitle;
	private TextView twotitle;
	private LinearLayout onelayout;
	private LinearLayout twolayout;
	
	/**
	 * Rows shown by the adapter, in page order; only touched on the UI thread.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); 
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>(); 
	
	/**
	 * Text shown in the empty panel when the server returns no rows.
	 */
	private String nortitle="您还没成为任何车主的车帮管家。";
	private ProgressBar progressBar;
	LinearLayout progresslayout;
	LinearLayout loadingLayout;
	/**
	 * Wrap-content params for the footer's progress bar and for the footer inside loadingLayout.
	 */
	private android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Gate against overlapping requests. It goes false when a fetch starts and true again when
	 * updateList, updateinfo or failed runs on the UI thread, or when a tab or onResume reloads.
	 */
	private boolean canload=true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
       
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjindex);
		Constants.context=this;
        
        progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
		cbgjindex_list=(ListView)findViewById(R.id.cbgjindex_list);
		norbglayout=(LinearLayout)findViewById(R.id.norbglayout);
		nortitlelayout=(TextView)findViewById(R.id.nortitlelayout);
        
        // The footer, a spinner beside loading text, is built in code; loadingLayout is added to
        // the list only while pageid < pagetotal.
        LinearLayout footer=new LinearLayout(this);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        progressBar=new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        footer.addView(progressBar, mLayoutParams);		        
        TextView footerText=new TextView(this);
        footerText.setText("加载中...");
        footerText.setGravity(Gravity.CENTER_VERTICAL);
        footer.addView(footerText, FFlayoutParams);
        footer.setGravity(Gravity.CENTER);
        loadingLayout=new LinearLayout(this);
        loadingLayout.addView(footer, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        
        // Scroll events drive paging through onScroll and onScrollStateChanged.
        cbgjindex_list.setOnScrollListener(this);
        
        wendalayout=(LinearLayout)findViewById(R.id.wendalayout);
        mylayout=(LinearLayout)findViewById(R.id.mylayout);
        wendaimagebutton=(ImageButton)findViewById(R.id.wendaimagebutton);
		myimagebutton=(ImageButton)findViewById(R.id.myimagebutton);
		OnClickListener onClickListener=new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				
				// A panel and its image button lead to the same screen; this activity finishes so
				// it does not stay beneath the new one.
				if (wendalayout.equals(v)||wendaimagebutton.equals(v))
				{
					Intent i=new Intent(CbgjIndexWorkerActivity.this,WendaHome.class);
					startActivity(i);
					CbgjIndexWorkerActivity.this.finish();
				}
				else if (mylayout.equals(v)||myimagebutton.equals(v))
				{
					Intent i=new Intent(CbgjIndexWorkerActivity.this,UserMore.class);
					startActivity(i);
					CbgjIndexWorkerActivity.this.finish();
				}
			}
		};
		wendalayout.setOnClickListener(onClickListener);
		mylayout.setOnClickListener(onClickListener);
		
		wendaimagebutton.setOnClickListener(onClickListener);
		myimagebutton.setOnClickListener(onClickListener);
		
		onetitle=(TextView)findViewById(R.id.onetitle);
        onetitle.setText("消息");
        twotitle=(TextView)findViewById(R.id.twotitle);
        twotitle.setText("车主");
        onelayout=(LinearLayout)findViewById(R.id.onelayout);
        onelayout.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) {  
				// The selected tab gets the blue 0xff0085c9 text and the other the grey
				// 0xff777777.
				onetitle.setTextColor(0xff0085c9);
				twotitle.setTextColor(0xff777777);
				onelayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				twolayout.setBackgroundResource(R.drawable.tab_guide_round);
				listType="glists";
				// Any fetch already running for the other tab has its reply dropped by the tab
				// check in the UI callbacks.
				clearlist();
			}  
		});  
		
		twolayout=(LinearLayout)findViewById(R.id.twolayout);
		twolayout.setOnClickListener(new View.OnClickListener() {  
			
			@Override  
			public void onClick(View v) {  
				onetitle.setTextColor(0xff777777);
				twotitle.setTextColor(0xff0085c9);
				onelayout.setBackgroundResource(R.drawable.tab_guide_round);
				twolayout.setBackgroundResource(R.drawable.abc_cab_background_top_holo_light);
				listType="ulists";
				clearlist();
			}  
		});
    }
	
	private void getUpdates()
	{
		// On page 1 the footer goes and the full-screen progress shows, even when canload blocks a
		// new fetch.
		if(pageid==1)
			{
				cbgjindex_list.removeFooterView(loadingLayout);
				progresslayout.setVisibility(View.VISIBLE);			
			}
		if(canload)
		{
			canload=false;
			// The tab is taken when the fetch starts; a reply for a tab left since is dropped.
			final String tab=listType;
			new Thread() 
	        {
				public void run() 
				{
					try 
					{
						// pageid is read when the thread runs, not when the fetch was requested.
						String params = Constants.cbgjindexlistparamsdata(module, tab, Integer.toString(pageid)).trim();
						String rstString = null;
						JSONObject json = null;
						try 
						{
							// A JEException is swallowed here, leaving rstString null; building
							// the JSONObject then throws and the outer catch reports the failure.
							rstString = BaseAuthenicationHttpClient.doRequest(params, "");
						}
						catch (JEException e) {
						}
						json = new JSONObject(rstString);
						Log.e("CbgjIndexWorkerActivity", "json请求的数据:"+json);
						ArrayList<JSONObject> ret = new ArrayList<JSONObject>();
						// errCode 0 means success; any other code goes to failed with the server's
						// errMessage, or an empty string if there is none.
						if (json.getInt("errCode") == 0)
						{
							JSONObject info=new JSONObject(json.getString("info"));
							// Stored statically for the scroll callbacks; optInt gives 0 when the
							// key is missing, and then pageid < pagetotal never holds, so no
							// footer and no further pages.
							ApiAccessor.pagetotal = info.optInt("pagetotal");
							// "lists" holding "[]" or "" counts as empty; a missing "lists" key
							// makes getString throw, which ends in failed.
							if(info.getString("lists").equals("[]")||info.getString("lists").equals(""))
							{
								Log.e("CbgjIndexWorkerActivity", "list的数据:"+json);
								updateinfo(tab);
							}
							else
							{
								JSONArray jsonArray = new JSONArray(info.getString("lists"));
								for (int i = 0; i!=jsonArray.length(); i++)
								{
									ret.add(jsonArray.getJSONObject(i));
								}
								updateList(ret, tab);
							}
						}
						else
						{
							failed(tab, json.optString("errMessage"));
						}
					} 
					catch (Exception e) 
					{
						// Every exception, including a malformed reply, is reported with the same
						// network-failure message.
						failed(tab, "网络连接失败");
					}
				}
			}.start();
		}
	}
	
	private void updateList(final ArrayList<JSONObject> ret, final String tab) 
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				// Reply for a tab the user has since left; the gate stays as the tab switch set
				// it.
				if(!tab.equals(listType))
				{
					return;
				}
				// On page 1 the rows replace the list; later pages are appended.
				if(pageid==1)
				{
					updates_che.clear();
				}
				// Example: 20 rows shown and page 2 brings 20 more; updates_temp_id is 20 and
				// setSelection(19) puts the view back at the last row of page 1, since setAdapter
				// resets the scroll.
				updates_temp_id=updates_che.size();
				for (int i = 0; i!= ret.size(); i++)  
				{
					updates_che.add(ret.get(i));
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);	
				
				// Removing first keeps at most one footer; it is added back only while pages
				// remain.
				cbgjindex_list.removeFooterView(loadingLayout);
				if(pageid<ApiAccessor.pagetotal)
				{
					cbgjindex_list.addFooterView(loadingLayout);
				}
               	// A new adapter is built over the whole updates_che list each time, with the
               	// current listType.
               	cbgjindex_list.setAdapter(new CbgjIndexListAdapter(CbgjIndexWorkerActivity.this, updates_che, listType));
               	cbgjindex_list.setSelection(updates_temp_id-1);
				canload=true;
			}
		});
	}
	
	private void updateinfo(final String tab)
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				if(!tab.equals(listType))
				{
					return;
				}
				// An empty reply on any page clears the rows and shows the empty panel.
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				
				updates_che.clear();
				canload=true;
			}
		});
	}
	
	/**
	 * A failed request or an error reply: closes the progress, opens the gate and shows message.
	 */
	private void failed(final String tab, final String message)
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				if(!tab.equals(listType))
				{
					return;
				}
				progresslayout.setVisibility(View.GONE);
				// Page 1 was cleared before the fetch, so the list shows it cleared.
				if(pageid==1)
				{
					cbgjindex_list.setAdapter(new CbgjIndexListAdapter(CbgjIndexWorkerActivity.this, updates_che, listType));
				}
				pageid=ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
				canload=true;
				// message is either the server's errMessage or the network-failure text.
				Toast.makeText(CbgjIndexWorkerActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume()
	{
		// Reloads page 1 only once ApiAccessor.user_req is set. canload is forced true so this
		// fetch starts even if another is pending.
		if(ApiAccessor.user_req!=null)
		{
			// Without a user_req, resuming leaves the list as it was.
			updates_che.clear();
			pageid=1;
			canload=true;
			getUpdates();
		}
		super.onResume();
	}
	
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// lastItem is updated only while pages remain, so once the last page is loaded it keeps
		// its old value.
		if(pageid<ApiAccessor.pagetotal)
		{
			lastItem = firstVisibleItem+visibleItemCount-1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) 
	{
		// Next page only when scrolling has stopped with the footer as the last visible item, pages
		// remain and no fetch is running.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE && canload)
		{
			if(pageid<ApiAccessor.pagetotal)
			{
				// pageid is raised before the fetch; failed passes it to ApiAccessor.pagefailed
				// when the request does not succeed.
				pageid++;
				getUpdates();
			}
		}
	}
	
	/**
	 * Back to page 1 with an empty list, then fetch, even while another tab's fetch runs.
	 */
	private void clearlist()
	{
		updates_che.clear();
		pageid=1;
		canload=true;
		getUpdates();
	}
}
