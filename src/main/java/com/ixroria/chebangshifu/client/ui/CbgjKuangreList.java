/*
 * Shows a paged list for the user id passed in the "uid" intent extra, fetching page 1 as soon as
 * the screen is created and further pages as the user scrolls onto a loading footer. getUpdates
 * runs ApiAccessor.cbgjkuangrelist on a background thread and stores the page in the shared field
 * updates_temp. updateList or updateinfo then posts to the UI thread to append the rows or show
 * the empty panel. canload keeps a second fetch from starting until the current one has posted its
 * result.
 */
package com.ixroria.chebangshifu.client.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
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
import com.ixroria.chebangshifu.client.util.Constants;

import java.util.ArrayList;

import org.json.JSONObject;

public class CbgjKuangreList extends SuperActivity implements OnScrollListener
{
	private Handler handler=new Handler();
	/**
	 * Read from the "uid" extra; the cast throws if that extra holds something other than a
	 * String.
	 */
	private String uid;
	/**
	 * 1-based page to request next; page 1 replaces the rows and later pages append to them.
	 */
	public int pageid=1;
	/**
	 * Last visible item index from onScroll; matching updates_che.size() means the footer is in
	 * view.
	 */
	private int lastItem = 0;
	private int updates_temp_id=0;
	private ListView data_list;
	
	private TextView nortitlelayout;
	private LinearLayout norbglayout;
	
	private ImageButton back;
	
	/**
	 * Rows shown by the adapter, in page order; only touched on the UI thread.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>(); 
	/**
	 * Written by the fetch thread and read later by updateList on the UI thread.
	 */
	private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>(); 
	
	private String nortitle="车主还没任何数据。";
	private ProgressBar progressBar;
	LinearLayout progresslayout;
	LinearLayout loadingLayout;
	private android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Cleared when a fetch starts and set again by whichever UI callback handles the result.
	 */
	private boolean canload=true;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
       
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cbgjkuangrelist);
		Constants.context=this;
		
		uid=(String) getIntent().getSerializableExtra("uid");
        
        progresslayout=(LinearLayout)findViewById(R.id.progresslayout);
        data_list=(ListView)findViewById(R.id.data_list);
		norbglayout=(LinearLayout)findViewById(R.id.norbglayout);
		nortitlelayout=(TextView)findViewById(R.id.nortitlelayout);
        
        // The footer, a spinner beside loading text, is added to the list only while pageid <
        // pagetotal.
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
        
        data_list.setOnScrollListener(this);
        
        back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
        // The first page loads at creation; later pages come only from scrolling.
        getUpdates();
    }
	
	private void getUpdates()
	{
		// On page 1 the footer goes and the full-screen progress shows, even when canload blocks a
		// new fetch.
		if(pageid==1)
			{
				data_list.removeFooterView(loadingLayout);
				progresslayout.setVisibility(View.VISIBLE);			
			}
		if(canload)
		{
			canload=false;
			new Thread() 
	        {
				public void run() 
				{
					try 
					{	
						updates_temp=ApiAccessor.cbgjkuangrelist(uid,Integer.toString(pageid));
						// An empty page, first or later, clears the rows and shows the empty
						// panel.
						if (updates_temp.size()>0)
						{
							updateList();
						}
						else
						{
							updateinfo();
						}
					} 
					catch (Exception e) 
					{
						// On any exception the progress is hidden and the gate reopens, but the
						// rows and pageid stay as they were.
						handler.post(new Runnable() 
						{
							public void run() 
							{
								progresslayout.setVisibility(View.GONE);
								canload=true;
								Toast.makeText(CbgjKuangreList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}
	
	private void updateList() 
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				if(pageid==1)
				{
					updates_che.clear();
				}
				// Example: 10 rows shown and page 2 adds 10; updates_temp_id is 10 and
				// setSelection(9) returns the view to the last row of page 1.
				updates_temp_id=updates_che.size();
				for (int i = 0; i!= updates_temp.size(); i++)  
				{
					updates_che.add(updates_temp.get(i));
				}
				norbglayout.setVisibility(View.GONE);
				progresslayout.setVisibility(View.GONE);
				
				data_list.removeFooterView(loadingLayout);
				// Compares against ApiAccessor.pagetotal as the last request left it.
				if(pageid<ApiAccessor.pagetotal)
				{
					data_list.addFooterView(loadingLayout);
				}					
				// Type "kuangre" makes the adapter show the typedes field.
				data_list.setAdapter(new CbgjKuangretListAdapter(CbgjKuangreList.this, updates_che, "kuangre"));
				data_list.setSelection(updates_temp_id-1);
				canload=true;
			}
		});
	}
	
	private void updateinfo()
	{
		handler.post(new Runnable() 
		{
			public void run() 
			{
				nortitlelayout.setText(nortitle);
				norbglayout.setVisibility(View.VISIBLE);
				progresslayout.setVisibility(View.GONE);
				
				// Clearing happens only in the backing list; the adapter is not reset here.
				updates_che.clear();
				canload=true;
			}
		});
	}

	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// Kept unchanged once the last page is reached, so scrolling can no longer trigger a
		// fetch.
		if(pageid<ApiAccessor.pagetotal)
		{
			lastItem = firstVisibleItem+visibleItemCount-1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) 
	{
		// Loads the next page only when scrolling stops with the footer visible, pageid <
		// pagetotal and no fetch is running.
		if (lastItem == updates_che.size() && state == OnScrollListener.SCROLL_STATE_IDLE && canload)
		{
			if(pageid<ApiAccessor.pagetotal)
			{
				// pageid is raised before the fetch and is not lowered again if the fetch fails.
				pageid++;
				getUpdates();
			}
		}
	}
}
