/*
 * Shows a paged list of money records with the total and cash figures above it. getUpdates fetches
 * one page on a background thread through ApiAccessor.moneylistget, and updateList or updateinfo
 * then apply the result on the UI thread via handler. The scroll listener loads the next page when
 * the list rests on a footer made of a spinner and loading text. The canload flag makes sure only
 * one request runs at a time. ApiAccessor.pagetotal decides whether the footer is shown and
 * whether more pages are requested.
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

public class MoneyList extends SuperActivity implements OnScrollListener
{
	private TextView total,cash;
	private ImageButton back;
	LinearLayout progresslayout, loadingLayout;
	private LinearLayout.LayoutParams mLayoutParams ;
	private LinearLayout.LayoutParams FFlayoutParams ;
	private ListView moneylist;
	private Handler handler = new Handler();
	public int pageid = 1;
	private TextView title;
	private String uid = "";
	private String titles = "";
	
	private LinearLayout norbglayout;
	private TextView nortitlelayout;
	
	private ProgressBar progressBar;	
	
	private String type = "1";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moneylist);
        
        Constants.context = this;
        
        // Extras are read only when a bundle exists. Otherwise uid and titles stay "" and type
        // stays "1". An absent uid (Mywenda) stays "", the signed-in user.
        if(this.getIntent()!=null&&this.getIntent().getExtras()!=null)
        {
        	if(this.getIntent().hasExtra("uid"))
        		uid = (String)this.getIntent().getSerializableExtra("uid");
        	titles = (String)this.getIntent().getSerializableExtra("titles");
        	type = (String)this.getIntent().getSerializableExtra("type");
        }
        
        progresslayout = (LinearLayout)this.findViewById(R.id.progresslayout);
    	moneylist = (ListView)MoneyList.this.findViewById(R.id.money_list);
    	
    	norbglayout = (LinearLayout)this.findViewById(R.id.norbglayout);
    	nortitlelayout = (TextView)this.findViewById(R.id.nortitlelayout);
    	
    	// Built in code, not from XML: a horizontal spinner plus label, centered inside
    	// loadingLayout, which is added to and removed from the list as its footer.
    	mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                       LinearLayout.LayoutParams.WRAP_CONTENT);
        FFlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                       LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0,0,15,0);
        layout.addView(progressBar, mLayoutParams);
        TextView loadingText = new TextView(this);
        loadingText.setText("加载中...");
        loadingText.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(loadingText, FFlayoutParams);
        layout.setGravity(Gravity.CENTER);
        loadingLayout = new LinearLayout(this);
        loadingLayout.addView(layout, mLayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        moneylist.setOnScrollListener(this);
        
        total = (TextView)this.findViewById(R.id.total);
        cash = (TextView)this.findViewById(R.id.cash);
        
        back = (ImageButton)this.findViewById(R.id.back);
        back.setOnClickListener(new ImageButton.OnClickListener()
        {
			@Override
			public void onClick(View arg0) 
			{
				MoneyList.this.finish();
			}  	
        });
        
        title = (TextView)this.findViewById(R.id.title);
        if(titles.length() > 0)
        {
        	title.setText(titles);
        }
        
        getUpdates();
    }
    
    /**
     * Index of the last visible list position. Because the footer sits right after the data rows,
     * it equals updates_che.size() exactly when the footer is the last row on screen.
     */
    private int lastItem = 0;
    
    /**
     * Row count before the latest page was appended, used to scroll back to where the user was
     * after the adapter is replaced.
     */
    private int updates_temp_id = 0;
	/**
	 * updates_che holds every row loaded so far and backs the adapter; updates_temp holds only the
	 * latest page, written on the worker thread and read in updateList.
	 */
	private ArrayList<JSONObject> updates_che = new ArrayList<JSONObject>();
    private ArrayList<JSONObject> updates_temp = new ArrayList<JSONObject>();
    
    private void getUpdates()
    {   	
    	// Page 1 is a fresh load, so the footer goes away and the full-screen progress view is
    	// shown instead.
    	if(pageid == 1)
    	{
    		moneylist.removeFooterView(loadingLayout);
    	    progresslayout.setVisibility(View.VISIBLE);
    	}
    	
    	// canload allows one request at a time. It is cleared here and set back on the UI thread
    	// after the result is shown or the request fails, so scroll events during a load start nothing.
    	if(canload)
    	{
    		canload=false;
	    	new Thread()
	    	{
				 @Override public void run()
				 {
					 try
					 {
						 updates_temp = ApiAccessor.moneylistget(type,uid,Integer.toString(pageid));
						 
						 if(updates_temp.size() > 0)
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
						 handler.post(new Runnable()
						 {
							 public void run()
							 {
								 progresslayout.setVisibility(View.GONE);
								 pageid = ApiAccessor.pagefailed(pageid);// the failed page is asked for again from the footer
								 canload=true;
								 Toast.makeText(MoneyList.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							 }
						 });
					 }
		        }
	    	}.start();
    	}
    }
    
    public void onScroll(AbsListView v, int firstVisibleItem,int visibleItemCount, int totalItemCount)
    {
    	// Only updated while more pages exist, so on the last page lastItem keeps its old value
    	// and can no longer trigger a load.
    	if(pageid < ApiAccessor.pagetotal)
    		lastItem = firstVisibleItem + visibleItemCount - 1;
    }
    
    // Loads the next page once the list comes to rest on the loading footer
    public void onScrollStateChanged(AbsListView v, int state)
    {
    	// True only when the footer is the last visible item, the list has come to rest and no page
    	// is loading.
    	if(lastItem == updates_che.size() && state==OnScrollListener.SCROLL_STATE_IDLE && canload)
    	{
    		if(pageid < ApiAccessor.pagetotal)
    		{
				pageid++;
				getUpdates();
    		}
    	}
    }
    
    /**
     * Starts true so the first getUpdates call from onCreate can run.
     */
    private boolean canload = true;
    
    private void updateList()
    {
        handler.post(new Runnable()
        {
           public void run()
           {  
			   // Page 1 starts the list again; later pages are appended. Example: 20 rows loaded
			   // and page 2 brings 20, so updates_temp_id is 20 and the list grows to 40.
			   if(pageid == 1)
			   {
				   updates_che.clear();
			   }
			   updates_temp_id = updates_che.size();
			   for (int i = 0; i != updates_temp.size(); i++)
			   {
				   updates_che.add(updates_temp.get(i));
			   }
        	   norbglayout.setVisibility(View.GONE);
        	   progresslayout.setVisibility(View.GONE);
        	   // The footer is removed before it is conditionally added again, so it is never
        	   // attached twice and disappears once the last page is loaded.
        	   moneylist.removeFooterView(loadingLayout);
               if(pageid < ApiAccessor.pagetotal)
               {
            	   moneylist.addFooterView(loadingLayout);
               }
			   // A new adapter is set for every page, which resets the scroll position;
			   // setSelection then puts the user back near the last row of the previous page,
			   // position 19 in the example above.
			   moneylist.setAdapter(new WendaListAdapter(MoneyList.this, updates_che,"dslist_"+type,""));
			   
			   moneylist.setSelection(updates_temp_id-1);
			   // These figures are read from ApiAccessor's static fields after the fetch, not from
			   // the rows.
			   total.setText(ApiAccessor.totalstr);
			   cash.setText(ApiAccessor.cashstr);
			   canload=true;
           }
        });
    }
    
    final Handler cwjHandler = new Handler();
    
    private void updateinfo()
  	{
        handler.post(new Runnable()
        {
           public void run()
           {
        	   nortitlelayout.setText(nortitle);
        	   norbglayout.setVisibility(View.VISIBLE);
        	   progresslayout.setVisibility(View.GONE);
	           
		       // Rows are cleared so that later scroll checks compare against an empty list.
		       updates_che.clear();
               canload=true;
           }
        });
    }

	private String nortitle = "您当前没有任何收益记录。";
}
